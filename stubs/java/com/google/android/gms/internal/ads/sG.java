// Stand-in for ExoPlayer's audio focus listener as Google Mobile Ads bundles it (obfuscated sG): b = its focus manager.
package com.google.android.gms.internal.ads;

public class sG {
    public tG b;
}
