// Stand-in for androidx.core's ViewCompat reflection cache (renamed viewsupport.ViewHelper).
package viewsupport;

import java.lang.reflect.Field;

public final class ViewHelper {
    public static Field cachedField;

    private ViewHelper() {
    }
}
