// Stand-in for the Google Mobile Ads SDK class MobileAds: a plain local ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Initialisation entry point. There is no remote service to start, so initialisation completes at
 * once and the listener is called before initialize returns.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        if (listener != null) {
            // The Mobile Ads SDK reports completion later, asynchronously.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
