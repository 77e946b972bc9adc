// Stand-in for Google Mobile Ads' remote ad listener (obfuscated nd): y = failed with a code.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface nd {
    void y(int code) throws RemoteException;
}
