// Stand-in for Play Billing's AccountIdentifiers (obfuscated C0.a_2): q = obfuscated account id.
package C0;

public final class a_2 {
    public final String q;

    public a_2(String obfuscatedAccountId, int unused) {
        this.q = obfuscatedAccountId;
    }
}
