// Stand-in for Firebase's FirebaseApp (renamed platform.AppRegistry): getDefault; a = the application context (null here), a() = check not deleted, b = name, c() = persistence key, g() = data collection enabled by default.
package platform;

import android.content.Context;

public final class AppRegistry {
    private static final AppRegistry DEFAULT = new AppRegistry();

    public Context a;
    public String b = "[DEFAULT]";

    public static AppRegistry getDefault() {
        return DEFAULT;
    }

    public void a() {
    }

    public String c() {
        return b;
    }

    public boolean g() {
        return false;
    }
}
