// Stand-in for Play Billing's QueryPurchasesParams (obfuscated B2.a_2), built from a C0.g_2 holding the product type.
package B2;

import C0.g_2;

public final class a_2 {
    public final String productType;

    public a_2(g_2 params) {
        this.productType = params.a;
    }
}
