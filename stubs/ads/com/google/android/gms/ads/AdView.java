// Stand-in for the Google Mobile Ads SDK class AdView: a plain local ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner view. loadAd shows a plain grey box with the text "Ad" at the ad size and reports
 * onAdLoaded to the listener, if one is set. Without an ad unit id or a valid ad size nothing is
 * shown and onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) is reported instead.
 */
public class AdView extends FrameLayout {

    static final int PLACEHOLDER_BACKGROUND = Color.rgb(224, 224, 224);
    static final int PLACEHOLDER_TEXT = Color.rgb(97, 97, 97);

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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

    public void loadAd(AdRequest adRequest) {
        removeAllViews();
        if (adRequest == null || adSize == null || !adSize.isValid()
                || adUnitId == null || adUnitId.isEmpty()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }
        TextView placeholder = createPlaceholder(getContext());
        addView(placeholder, new LayoutParams(adSize.getWidthInPixels(getContext()),
                adSize.getHeightInPixels(getContext()), Gravity.CENTER));
        if (adListener != null) {
            // Reported before loadAd returns; the Mobile Ads SDK loads over the network and
            // reports onAdLoaded later.
            adListener.onAdLoaded();
        }
    }

    /**
     * The plain "Ad" box shown for every ad this stand-in serves.
     */
    static TextView createPlaceholder(Context context) {
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(PLACEHOLDER_BACKGROUND);
        placeholder.setTextColor(PLACEHOLDER_TEXT);
        return placeholder;
    }
}
