// Stand-in for androidx.core's FontProvider content query (renamed fonts.ProviderQuery).
package fonts;

import android.database.Cursor;
import android.net.Uri;

public interface ProviderQuery {
    Cursor query(Uri uri, String[] projection, String[] selectionArgs);

    void close();
}
