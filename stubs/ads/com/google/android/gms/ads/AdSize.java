// Stand-in for the Google Mobile Ads SDK class AdSize: a plain local ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Size of a banner in dp. Adaptive sizes take the requested width and the standard banner height
 * for that width (50 dp below 468 dp, 60 dp below 728 dp, 90 dp from there); the anchored size
 * additionally stays within 15% of the screen height in the current orientation, never below
 * 50 dp. A width of 0 or less gives an invalid 0 x 0 size, which makes loadAd fail.
 */
public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        if (width <= 0) {
            return new AdSize(0, 0);
        }
        int height = standardBannerHeight(width);
        Configuration configuration = context.getResources().getConfiguration();
        int screenHeightDp = configuration.screenHeightDp;
        if (screenHeightDp > 0) {
            height = Math.max(50, Math.min(height, screenHeightDp * 15 / 100));
        }
        return new AdSize(width, height);
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        if (width <= 0) {
            return new AdSize(0, 0);
        }
        return new AdSize(width, standardBannerHeight(width));
    }

    private static int standardBannerHeight(int widthDp) {
        if (widthDp < 468) {
            return 50;
        } else if (widthDp < 728) {
            return 60;
        }
        return 90;
    }

    public int getWidthInPixels(Context context) {
        return toPixels(context, width);
    }

    public int getHeightInPixels(Context context) {
        return toPixels(context, height);
    }

    private static int toPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    boolean isValid() {
        return width > 0 && height > 0;
    }
}
