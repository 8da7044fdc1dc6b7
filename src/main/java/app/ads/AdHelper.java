/*
 * Builds the ad views and requests the screens use. One call attaches a banner the caller made and
 * starts its request, one creates an interstitial for an activity and starts loading it, and one
 * builds a medium rectangle banner inside a frame. The calls keep no state and are independent of
 * each other. Every request is a default AdRequest with nothing added to the builder.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalridex.mp3.app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the banner, interstitial and native ad slots for the screens. All ad units use the
 * banner_admob id, the only ad unit string the app has.
 */
public class AdHelper {

    private AdHelper() {
    }

    /**
     * Replaces whatever the container holds with the given banner and loads it. The caller sets
     * the banner's size and ad unit id first.
     */
    public static void loadRingtoneAppBannerAd(Activity activity, ViewGroup containerView, AdView adView) {
        // Clearing the container first means a repeated call leaves only this banner in it, never
        // two stacked.
        containerView.removeAllViews();
        // A banner still attached elsewhere must be detached before it can be added here.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        containerView.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Creates the interstitial for this activity and starts loading it. The returned ad reports
     * isLoaded only once loading has finished.
     */
    public static InterstitialAd loadRingtoneAppInterstitialAd(Activity activity) {
        // Nothing here shows the interstitial, so the caller must keep the returned object to
        // display it later.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.banner_admob));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * Fills the frame with a medium rectangle ad (300 x 250 dp), replacing anything it held.
     */
    public static void loadNativeAd(Context context, FrameLayout frameLayout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(context.getString(R.string.banner_admob));
        frameLayout.removeAllViews();
        // The width matches the frame and the height wraps, so the frame's height follows the ad
        // view once it loads.
        frameLayout.addView(adView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
