// Stand-in for the Google Mobile Ads SDK class InterstitialAd: a plain local ad service, no
// network.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

/**
 * Full-screen ad. loadAd marks it loaded (onAdLoaded is reported to the listener, if any). show()
 * uses the loaded ad up: it opens a full-screen Dialog holding the plain "Ad" box when the
 * context is a running Activity, and the ad counts as closed when that dialog goes away (tap on
 * the box, back, or dismiss). Without an Activity there is nothing to show on, so the close is
 * posted to the main looper instead. Either way onAdClosed is never called from inside show():
 * it goes to the listener set at the moment the ad closes, so a listener attached right after
 * show() still hears it. show() without a loaded ad does nothing.
 */
public final class InterstitialAd {

    private static final String TAG = "Ads";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        if (adRequest == null || adUnitId == null || adUnitId.isEmpty()) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }
        loaded = true;
        if (adListener != null) {
            // Reported before loadAd returns, unlike the Mobile Ads SDK, which loads
            // asynchronously.
            adListener.onAdLoaded();
        }
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "The interstitial has not loaded.");
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            new Handler(Looper.getMainLooper()).post(this::notifyClosed);
            return;
        }
        // The Mobile Ads SDK shows interstitials in its own activity; here a Dialog on the
        // caller's activity is used, so that activity is not paused.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView placeholder = AdView.createPlaceholder(activity);
        placeholder.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(d -> notifyClosed());
        dialog.show();
    }

    private void notifyClosed() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
