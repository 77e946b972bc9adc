// Stand-in for a library service-state watcher (renamed service.ServiceWatcher): onStateChanged.
package service;

public interface ServiceWatcher {
    void onStateChanged(int state);
}
