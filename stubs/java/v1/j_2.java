// Stand-in for Google Mobile Ads' LoadAdError (obfuscated v1.j_2): a = code, b = message.
package v1;

public final class j_2 {
    public final int a;
    public final String b;

    public j_2(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
