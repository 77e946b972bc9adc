/*
 * Holds an Executor, a TaskBody and a target PendingTask. onTaskResult schedules a Cy runnable on
 * the executor in one of two modes: mode 1 for kind 0, and mode 2 for every other kind. The
 * SuccessListener, FailureListener and CancelListener methods copy an outcome into the stored task
 * through setResult, setException or setCanceled.
 */
package app.tasks;

import com.google.android.gms.internal.ads.Cy;

import java.util.concurrent.Executor;

public final class TaskDispatcher implements TaskResultListener, SuccessListener, FailureListener, CancelListener {
    public final int kind;
    public final Executor executor;
    public final PendingTask task;
    public final TaskBody body;

    public TaskDispatcher(Executor executor, TaskBody body, PendingTask task, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.body = body;
        this.task = task;
    }

    @Override
    public void onSuccess(Object result) {
        this.task.setResult(result);
    }

    @Override
    public void onCanceled() {
        this.task.setCanceled();
    }

    @Override
    public void onFailure(Exception exception) {
        this.task.setException(exception);
    }

    @Override
    public final void onTaskResult(PendingTask task) {
        // The Cy gets the parameter task, which can differ from the stored task field.
        switch (kind) {
            case 0: {
                Cy cy = new Cy(this, task, 1, false);
                executor.execute(cy);
                return;
            }
            default: {
                Cy cy = new Cy(this, task, 2, false);
                executor.execute(cy);
                return;
            }
        }
    }
}
