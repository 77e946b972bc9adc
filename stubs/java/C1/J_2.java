// Stand-in for a Google Mobile Ads remote interface (obfuscated C1.J_2): i2 = set the full-screen content callback.
package C1;

import android.os.RemoteException;

public interface J_2 {
    void i2(s_2 callback) throws RemoteException;
}
