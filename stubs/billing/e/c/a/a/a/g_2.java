// Stand-in for the in-app billing library class TransactionDetails (shortened name g_2): no store,
// always unpaid.
package e.c.a.a.a;

/**
 * Details of one owned product. With no store nothing is ever bought, so these only exist for
 * products a test marked owned through {@link b#markOwnedForTest(String)}.
 */
public class g_2 {

    public final String productId;

    public g_2(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "TransactionDetails{productId=" + productId + "}";
    }
}
