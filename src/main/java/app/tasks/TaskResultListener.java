/*
 * Called with a PendingTask; each dispatcher responds by scheduling work on its executor.
 */
package app.tasks;

public interface TaskResultListener {
    void onTaskResult(PendingTask task);
}
