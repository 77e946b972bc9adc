// Stand-in for Google Mobile Ads' AdError (obfuscated v1.a_2): a = code, b = message.
package v1;

public final class a_2 {
    public final int a;
    public final String b;

    public a_2(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
