// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (obfuscated H1.b_2): b = onAdFailedToLoad, d = onAdLoaded.
package H1;

public abstract class b_2 {
    public void b(v1.j_2 loadAdError) {
    }

    public void d(Object ad) {
    }
}
