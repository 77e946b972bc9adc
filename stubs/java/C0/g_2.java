// Stand-in for Play Billing's ConsumeParams / QueryPurchasesParams builder (obfuscated C0.g_2): a = purchase token to consume, or product type to query.
package C0;

public final class g_2 {
    public String a;
}
