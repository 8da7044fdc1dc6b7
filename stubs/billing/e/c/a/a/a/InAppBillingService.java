// Stand-in for the in-app billing library's store service (IInAppBillingService, field c_2.b): no
// store, always unpaid.
package e.c.a.a.a;

import android.os.Bundle;

/**
 * The store connection a billing processor talks to. There is no store, so every purchase
 * request is answered "billing unavailable" and never with a buy intent.
 */
public class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * getBuyIntent: asks the store to start buying sku. Always answers RESPONSE_CODE 3 (billing
     * unavailable), with no BUY_INTENT.
     */
    public Bundle r5(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        // Arguments are ignored; Google Play answers 0 with a BUY_INTENT for a buyable sku.
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }
}
