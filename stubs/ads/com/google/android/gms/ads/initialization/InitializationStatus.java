// Stand-in for the Google Mobile Ads SDK class InitializationStatus: a plain local ad service, no
// network. The app only receives it, so it carries no members.
package com.google.android.gms.ads.initialization;

/**
 * Handed to {@link OnInitializationCompleteListener} once {@code MobileAds.initialize} is done.
 */
public interface InitializationStatus {
}
