// Stand-in for a Play services shared-preferences holder (obfuscated w2.S_2): o() = the preferences.
package w2;

import android.content.SharedPreferences;

public final class S_2 {
    public final SharedPreferences prefs;

    public S_2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public SharedPreferences o() {
        return prefs;
    }
}
