// Stand-in for Google Mobile Ads' MediationInterstitialListener (obfuscated I1.q_2, type only).
package I1;

public interface q_2 {
}
