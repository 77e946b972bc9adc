// Stand-in for Google Mobile Ads' FullScreenContentCallback (obfuscated v1.q_2): a = dismissed, c = failed to show, e = shown.
package v1;

public abstract class q_2 {
    public void a() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
