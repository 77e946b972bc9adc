// Stand-in for DataTransport's time-window reader (obfuscated q1.g_2): from the last upload time to now.
package q1;

import android.database.Cursor;

import storage.CursorFunction;

public final class g_2 implements CursorFunction {
    public final long now;

    public g_2(long now) {
        this.now = now;
    }

    @Override
    public Object queryRows(Object cursor) {
        Cursor c = (Cursor) cursor;
        long start = c.moveToNext() ? c.getLong(0) : 0L;
        return new m1.g_2(start, now);
    }
}
