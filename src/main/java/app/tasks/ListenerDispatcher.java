/*
 * Routes a PendingTask to a listener through an executor, with kind fixed by the constructor used:
 * 0 for cancel, 1 for result, 2 for failure, 3 for success and 4 for a Transformer. For kinds 0 to
 * 3, onTaskResult checks under the lock that the listener is non-null before scheduling, so a null
 * listener suppresses dispatch. Kind 4 schedules without that check and uses the Transformer as
 * its lock. The onSuccess, onFailure and onCanceled methods forward into the PendingTask stored as
 * listener, which only the kind 4 constructor supplies.
 */
package app.tasks;

import com.google.android.gms.internal.ads.Cy;

import java.util.concurrent.Executor;

public final class ListenerDispatcher implements TaskResultListener, SuccessListener, FailureListener, CancelListener {
    public final int kind;
    public final Object lock;
    public final Executor executor;
    public final Object listener;

    @Override
    public void onSuccess(Object result) {
        ((PendingTask)this.listener).setResult(result);
    }

    @Override
    public void onCanceled() {
        ((PendingTask)this.listener).setCanceled();
    }

    @Override
    public void onFailure(Exception exception) {
        ((PendingTask)this.listener).setException(exception);
    }

    private void dispatchSuccess(PendingTask task) {
        // A task whose isSuccessful is false falls through and is not dispatched.
        if (task.isSuccessful()) {
            synchronized(this.lock) {
                // The null check runs under the lock, but scheduling happens after the lock is
                // released.
                if (this.listener == null) {
                    return;
                }
            }

            Cy cy = new Cy(this, task, 5, false);
            executor.execute(cy);
            return;
        }
    }

    private void dispatchFailure(PendingTask task) {
        // Fires only for an unsuccessful task that was not canceled, so cancellation is never
        // reported as a failure.
        if (!task.isSuccessful() && !task.canceled) {
            synchronized(this.lock) {
                if (this.listener == null) {
                    return;
                }
            }

            Cy cy = new Cy(this, task, 4, false);
            executor.execute(cy);
        }
    }

    /**
     * Serves the ResultListener kind. It checks no status, so every task reaches a non-null
     * listener whatever its outcome.
     */
    private void dispatchCancel(PendingTask task) {
        synchronized(this.lock) {
            if (this.listener == null) {
                return;
            }
        }

        Cy cy = new Cy(this, task, 3, false);
        executor.execute(cy);
    }

    public ListenerDispatcher(Executor executor, Transformer transformer, PendingTask listener) {
        kind = 4;
        this.executor = executor;
        this.lock = transformer;
        this.listener = listener;
    }

    public ListenerDispatcher(TaskExecutor executor, CancelListener listener) {
        kind = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public ListenerDispatcher(Executor executor, SuccessListener listener) {
        kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public ListenerDispatcher(Executor executor, FailureListener listener) {
        kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public ListenerDispatcher(Executor executor, ResultListener listener) {
        kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onTaskResult(PendingTask task) {
        switch (kind) {
            case 0:
                // Only canceled tasks are delivered. DelegatingRunnable kind 0 then calls
                // onCanceled under this same lock.
                if (task.canceled) {
                    Object lock = this.lock;
                    synchronized (lock) {
                        if (this.listener == null) {
                            return;
                        }
                    }
                    this.executor.execute(new DelegatingRunnable(this, 0));
                }
                return;
            case 4:
                // Kind 4 does not check the listener or task state before scheduling.
                Cy cy = new Cy(this, task, 6, false);
                this.executor.execute(cy);
                return;
            case 1:
                dispatchCancel(task);
                return;
            case 2:
                dispatchFailure(task);
                return;
            case 3:
                dispatchSuccess(task);
                return;
        }
    }
}
