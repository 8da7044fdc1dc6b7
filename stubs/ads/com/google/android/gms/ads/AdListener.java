// Stand-in for the Google Mobile Ads SDK class AdListener: a plain local ad service, no network.
package com.google.android.gms.ads;

/**
 * Ad lifecycle callbacks. Every method is empty, so subclasses override only what they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
