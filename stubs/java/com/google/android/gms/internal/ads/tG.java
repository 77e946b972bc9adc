// Stand-in for ExoPlayer's AudioFocusManager as Google Mobile Ads bundles it (obfuscated tG): c = player control, b = set focus state, a = abandon focus.
package com.google.android.gms.internal.ads;

public class tG {
    public FG c;

    public void b(int state) {
    }

    public void a() {
    }
}
