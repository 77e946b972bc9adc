// Stand-in for ExoPlayer's player as Google Mobile Ads bundles it (obfuscated IG): n = playWhenReady, C = update play state.
package com.google.android.gms.internal.ads;

public interface IG {
    boolean n();

    void C(int command, int reason, boolean playWhenReady);
}
