// Stand-in for Google Mobile Ads' remote initialization listener (obfuscated ma): W1 = initialization complete.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import java.util.List;

public interface ma {
    void W1(List statuses) throws RemoteException;
}
