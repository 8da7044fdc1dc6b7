// Stand-in for the in-app billing library class BillingProcessor (shortened name c_2): no store,
// always unpaid.
package e.c.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Billing processor that binds no store (so the license key is not used). Initialising it ({@link #f()}) sets up the store
 * service stand-in, which answers every purchase request "billing unavailable", and reports
 * onBillingInitialized. The purchase caches are always empty, so nothing is ever owned.
 */
public class c_2 {

    /**
     * IBillingHandler: billing callbacks.
     */
    public interface c_3 {

        void onProductPurchased(String productId, g_2 details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The store service; null until {@link #f()} runs. */
    public InAppBillingService b;
    /** Package name of the app. */
    public final String c;
    /** Owned in-app products. */
    public final b d;
    /** Owned subscriptions. */
    public final b e_4;
    /** The callbacks given to the constructor. */
    public final c_3 f;

    private final Context context;

    public c_2(Context context, String licenseKey, c_3 handler) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        this.c = context.getPackageName();
        this.f = handler;
        this.d = new e.c.a.a.a.b(e.c.a.a.a.b.PRODUCT_TYPE_MANAGED);
        this.e_4 = new e.c.a.a.a.b(e.c.a.a.a.b.PRODUCT_TYPE_SUBSCRIPTION);
    }

    /**
     * initialize: sets up the store service stand-in (nothing is bound), loads the (empty) owned
     * purchases and reports onBillingInitialized.
     */
    public void f() {
        if (b == null) {
            b = new InAppBillingService();
        }
        i();
        if (f != null) {
            // Called before f() returns; the library reports it only once the store service has
            // connected.
            f.onBillingInitialized();
        }
    }

    /**
     * getPreferencesBaseKey: prefix of this processor's preference keys.
     */
    public String b() {
        return c + "_preferences";
    }

    /**
     * saveString: stores value under key in the app's default preferences. True when written.
     */
    public boolean c(String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(b(), Context.MODE_PRIVATE);
        return preferences.edit().putString(key, value).commit();
    }

    /**
     * reportBillingError: passes the error to the handler, if any.
     */
    public void k(int errorCode, Throwable error) {
        if (f != null) {
            f.onBillingError(errorCode, error);
        }
    }

    /**
     * loadOwnedPurchasesFromGoogle: reloads both caches. False when not initialised.
     */
    public boolean i() {
        if (b == null) {
            return false;
        }
        // The library would ask the store for owned purchases and save them; here both caches only
        // refill from the test set.
        d.h();
        e_4.h();
        return true;
    }

    /**
     * getPurchaseTransactionDetails: the details of productId in cache, or null when the cache
     * does not hold it.
     */
    public g_2 h(String productId, e.c.a.a.a.b cache) {
        if (productId == null || cache == null) {
            return null;
        }
        return cache.b.get(productId);
    }

    /**
     * isValidDetails (merchant id check): false for null details. This processor was given no
     * merchant id, so any details naming a product pass.
     */
    public boolean g(g_2 details) {
        return details != null && !TextUtils.isEmpty(details.productId);
    }
}
