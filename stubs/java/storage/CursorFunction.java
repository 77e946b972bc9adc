// Stand-in for DataTransport's SQLiteEventStore.Function<Cursor, T> (renamed storage.CursorFunction).
package storage;

public interface CursorFunction {
    Object queryRows(Object cursor);
}
