// Stand-in for Google Mobile Ads' ad view holder (obfuscated Fe): u = its web view.
package com.google.android.gms.internal.ads;

public class Fe {
    public oe u;
}
