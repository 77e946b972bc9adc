// Stand-in for Google Mobile Ads' remote ad listener (renamed adclient.LoadFailureListener): onAdFailedToLoad.
package adclient;

import android.os.RemoteException;

public interface LoadFailureListener {
    void onAdFailedToLoad(int code) throws RemoteException;
}
