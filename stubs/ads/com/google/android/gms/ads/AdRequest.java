// Stand-in for the Google Mobile Ads SDK class AdRequest: a plain local ad service, no network.
package com.google.android.gms.ads;

/**
 * An ad request. The local service needs no targeting, so a request carries nothing; it only
 * exists to be passed to loadAd.
 */
public final class AdRequest {

    /**
     * Error code passed to {@link AdListener#onAdFailedToLoad(int)} when the ad view or request is
     * not usable (for example no ad size or no ad unit id was set).
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
