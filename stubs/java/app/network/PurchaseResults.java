// Stand-in for Play Billing's BillingResults constants (renamed app.network.PurchaseResults): DISCONNECTED.
package app.network;

import C0.f;

public final class PurchaseResults {
    public static final f DISCONNECTED = new f(-1, "Service connection is disconnected.");

    private PurchaseResults() {
    }
}
