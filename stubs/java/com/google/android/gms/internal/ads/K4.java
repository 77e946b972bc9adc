// Stand-in for Google Mobile Ads' app-info reply (obfuscated K4): r0/s0 = fields present, y0 = its id, w0 = its settings.
package com.google.android.gms.internal.ads;

public interface K4 {
    boolean r0();

    String y0();

    boolean s0();

    Settings w0();

    /** The reply's settings: B = present, z = its state. */
    interface Settings {
        boolean B();

        int z();
    }
}
