// Stand-in for DataTransport's SQLiteEventStore (renamed storage.SQLiteEventStore): no transport runs here, so nothing creates one; the members are the ones the game's merged classes name.
package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import clock.TimeSource;
import metrics.DropReason;

public class SQLiteEventStore implements EventStore, MetricsStore {
    public final TimeSource clock;
    public final Config config;
    public final SQLiteDatabase database;

    public SQLiteEventStore(TimeSource clock, Config config, SQLiteDatabase database) {
        this.clock = clock;
        this.config = config;
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public static Object withCursor(Cursor cursor, CursorFunction function) {
        try {
            return function.queryRows(cursor);
        } finally {
            cursor.close();
        }
    }

    public void recordDroppedEvent(long count, DropReason reason, String logSource) {
    }

    public Object runQuery(Object function) {
        return java.util.Collections.emptyList();
    }

    /** EventStoreConfig: maxAge in ms. */
    public static final class Config {
        public final long maxAge;

        public Config(long maxAge) {
            this.maxAge = maxAge;
        }
    }
}
