// Stand-in for Google Mobile Ads' full-screen content callback wrapper (obfuscated C1.s_2).
package C1;

public final class s_2 {
    public final v1.q_2 callback;

    public s_2(v1.q_2 callback) {
        this.callback = callback;
    }
}
