// Stand-in for Play services' binder proxy base (obfuscated S5): q = the remote binder, r = the interface descriptor.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public class S5 {
    public final IBinder q;
    public final String r;

    public S5(IBinder remote, String descriptor) {
        this.q = remote;
        this.r = descriptor;
    }
}
