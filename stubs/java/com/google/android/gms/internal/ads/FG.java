// Stand-in for ExoPlayer's player control as Google Mobile Ads bundles it (obfuscated FG): p = the player.
package com.google.android.gms.internal.ads;

public class FG {
    public IG p;
}
