// Stand-in for Google Mobile Ads' mediation listener adapter (obfuscated pt): q = the remote listener.
package com.google.android.gms.internal.ads;

public class pt implements I1.q_2 {
    public Object q;
}
