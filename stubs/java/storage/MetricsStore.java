// Stand-in for DataTransport's ClientHealthMetricsStore (renamed storage.MetricsStore, type only).
package storage;

public interface MetricsStore {
}
