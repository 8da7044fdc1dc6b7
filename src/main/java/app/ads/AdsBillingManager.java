/*
 * Creates a billing object from the app's billing key string, with itself as the listener, and
 * reports whether the "remove_ads" product key is present in that object's purchase lookup. The
 * constructor calls f() on the object straight away. Of the listener callbacks, only a completed
 * purchase does anything: it shows a restart prompt.
 */
package app.ads;

import android.content.Context;
import android.widget.Toast;

import com.dalridex.mp3.app.R;

import e.c.a.a.a.b;
import e.c.a.a.a.c_2;
import e.c.a.a.a.g_2;

public class AdsBillingManager implements c_2.c_3 {

    public Context context;
    public c_2 billingProcessorAds;

    public AdsBillingManager(Context context) {
        this.context = context;
        billingProcessorAds = new c_2(context, context.getString(R.string.billing_key), this);
        billingProcessorAds.f();
    }

    public boolean isPremiumPurchased() {
        // refresh the purchase cache before looking up the product
        b purchaseCache = billingProcessorAds.d;
        purchaseCache.h();
        // Only the key's presence counts here, not any value mapped to it.
        return purchaseCache.b.containsKey("remove_ads");
    }

    @Override
    public void onProductPurchased(String productId, g_2 details) {
        // Nothing is stored on purchase, so ad removal depends on a later isPremiumPurchased call
        // finding the key.
        Toast.makeText(context, "Please Restart App again To remove ads.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
