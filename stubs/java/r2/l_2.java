// Stand-in for Google Mobile Ads' AdRequest.Builder (obfuscated r2.l_2).
package r2;

public final class l_2 {
}
