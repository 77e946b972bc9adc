// Stand-in for Play Billing's BillingResult (obfuscated C0.f): b = response code (0 OK, 1 user cancelled, 3 unavailable, 7 item owned), c = debug message.
package C0;

public final class f {
    public final int b;
    public final String c;

    public f(int b, String c) {
        this.b = b;
        this.c = c;
    }
}
