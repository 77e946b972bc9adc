// Stand-in for Play services' TaskCompletionSource (renamed tasks.TaskSource): task = the task it completes.
package tasks;

import app.tasks.PendingTask;

public final class TaskSource {
    public final PendingTask task = new PendingTask();

    public void setResult(Object value) {
        task.setResult(value);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
