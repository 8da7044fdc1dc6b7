// Stand-in for the Google Mobile Ads SDK class OnInitializationCompleteListener: a plain local ad
// service, no network.
package com.google.android.gms.ads.initialization;

/**
 * Told when {@code MobileAds.initialize} has finished.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
