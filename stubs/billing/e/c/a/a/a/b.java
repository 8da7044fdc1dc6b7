// Stand-in for the in-app billing library class BillingCache (shortened name b): no store, always
// unpaid.
package e.c.a.a.a;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Cache of owned products of one type ("inapp" products or "subs" subscriptions), keyed by
 * product id in {@link #b}. With no store there is nothing to own, so a cache is always empty;
 * the only exception is an in-app product a test marked owned with {@link #markOwnedForTest},
 * which every products cache picks up when it is created or reloaded. The app never calls the
 * test hooks.
 */
public class b {

    public static final String PRODUCT_TYPE_MANAGED = "inapp";
    public static final String PRODUCT_TYPE_SUBSCRIPTION = "subs";

    private static final Set<String> ownedForTest = new LinkedHashSet<>();

    /** Owned product id -> its transaction details. */
    public final Map<String, g_2> b = new HashMap<>();

    private final String productType;

    public b(String productType) {
        this.productType = productType;
        h();
    }

    /**
     * reloadDataIfNeeded: refills the cache. Nothing is ever owned, apart from in-app products a
     * test marked owned.
     */
    public void h() {
        // The library's cache reloads saved purchases from shared preferences; this one refills
        // only from the test set, so nothing persists between runs.
        b.clear();
        if (PRODUCT_TYPE_MANAGED.equals(productType)) {
            synchronized (ownedForTest) {
                for (String productId : ownedForTest) {
                    b.put(productId, new g_2(productId));
                }
            }
        }
    }

    /**
     * TEST ONLY: makes the in-app product count as owned for every products cache created or
     * reloaded afterwards. Static state: call {@link #clearOwnedForTest()} when the test is done.
     */
    public static void markOwnedForTest(String productId) {
        synchronized (ownedForTest) {
            ownedForTest.add(productId);
        }
    }

    /**
     * TEST ONLY: undoes every {@link #markOwnedForTest} call (caches already loaded keep their
     * contents until reloaded).
     */
    public static void clearOwnedForTest() {
        synchronized (ownedForTest) {
            ownedForTest.clear();
        }
    }
}
