// Stand-in for Google Mobile Ads' embedded ad view holder (obfuscated ne): E = its web view.
package com.google.android.gms.internal.ads;

public class ne {
    public oe E;
}
