// Stand-in for DataTransport's EventStore (renamed storage.EventStore, type only).
package storage;

public interface EventStore {
}
