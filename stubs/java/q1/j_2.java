// Stand-in for DataTransport's SQLiteEventStore as CallbackTask and BillingFlowTask name it (obfuscated q1.j_2; the renamed storage.SQLiteEventStore is the same class in ActionHandler): g = run a critical section, d = run in a transaction, a = the database (none here), f = record dropped events, b = a context's row id, i = read a cursor; s = config, u = default encoding, q = clock, t = package name.
package q1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import inject.ValueProvider;
import metrics.DropReason;
import storage.CursorFunction;
import sync.GuardedWork;
import transport.TransportContext;

public class j_2 implements r1.c {
    public static final g1.c u = new g1.c("proto");

    public final a_2 s = a_2.f;
    public final Clock q = System::currentTimeMillis;
    public final ValueProvider t = () -> "";
    public SQLiteDatabase database;

    public synchronized Object g(GuardedWork criticalSection) {
        return criticalSection.runDatabaseTask();
    }

    public Object d(CursorFunction function) {
        SQLiteDatabase db = a();
        db.beginTransaction();
        try {
            Object result = function.queryRows(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public SQLiteDatabase a() {
        if (database == null) {
            throw new r1.a_2("No event store here.");
        }
        return database;
    }

    public void f(long count, DropReason reason, String logSource) {
    }

    public static Long b(SQLiteDatabase db, TransportContext context) {
        return null;
    }

    public static Object i(Cursor cursor, CursorFunction function) {
        try {
            return function.queryRows(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The clock: a = now in ms. */
    public interface Clock {
        long a();
    }
}
