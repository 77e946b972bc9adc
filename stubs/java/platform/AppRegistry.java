// Stand-in for Firebase's FirebaseApp (renamed platform.AppRegistry): getDefault; a = the application context (null here), a() = check not deleted, g() = data collection enabled by default.
package platform;

import android.content.Context;

public final class AppRegistry {
    private static final AppRegistry DEFAULT = new AppRegistry();

    public Context a;

    public static AppRegistry getDefault() {
        return DEFAULT;
    }

    public void a() {
    }

    public boolean g() {
        return false;
    }
}
