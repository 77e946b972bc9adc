// Stand-in for Google Mobile Ads' AdRequest (obfuscated v1.e_2), built from an r2.l_2 builder.
package v1;

public final class e_2 {
    public e_2(r2.l_2 builder) {
    }
}
