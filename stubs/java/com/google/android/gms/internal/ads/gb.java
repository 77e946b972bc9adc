// Stand-in for Google Mobile Ads' remote mediation listener (obfuscated gb): c = closed, q = opened.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface gb {
    void c() throws RemoteException;

    void q() throws RemoteException;
}
