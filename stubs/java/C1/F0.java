// Stand-in for Play Billing's BillingFlowParams (obfuscated C1.F0): the products to buy and the obfuscated account id.
package C1;

import java.util.ArrayList;

public final class F0 {
    public final String accountId;
    public final ArrayList productDetailsParams;

    public F0(String accountId, ArrayList productDetailsParams) {
        this.accountId = accountId;
        this.productDetailsParams = productDetailsParams;
    }
}
