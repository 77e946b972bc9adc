// Stand-in for DataTransport's SynchronizationGuard.CriticalSection (renamed sync.GuardedWork).
package sync;

public interface GuardedWork {
    Object runDatabaseTask();
}
