// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams (obfuscated C0.d); q = its builder flag.
package C0;

public final class d {
    public boolean q;

    public d(int kind) {
    }
}
