// Stand-in for Play services' GoogleApi.Settings (obfuscated Z1.e_2): an exception mapper and a looper.
package Z1;

import android.os.Looper;

public final class e_2 {
    public final Object mapper;
    public final Looper looper;

    public e_2(Object mapper, Looper looper) {
        this.mapper = mapper;
        this.looper = looper;
    }
}
