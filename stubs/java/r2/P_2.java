// Stand-in for UMP's form error (obfuscated r2.P_2): a() = the FormError to report.
package r2;

public final class P_2 extends Exception {
    public final int code;

    public P_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public P_2 a() {
        return this;
    }
}
