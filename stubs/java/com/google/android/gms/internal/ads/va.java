// Stand-in for Google Mobile Ads' interstitial implementation (obfuscated va): c = its remote callback holder.
package com.google.android.gms.internal.ads;

public class va extends H1.a_2 {
    public C1.J_2 c;
}
