// Stand-in for Play services' Task (renamed app.tasks.PendingTask): completes once; listeners added before or after hear it on the main thread.
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes once by result, exception or cancel; earlier and later listeners are each posted to
 * the main looper.
 */
public final class PendingTask {
    private final List<ResultListener> listeners = new ArrayList<>();
    private boolean complete;
    public boolean canceled;
    private Object result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null && !canceled;
    }

    /**
     * An incomplete or canceled task gives null here, unlike Play services, which throws.
     */
    public synchronized Object getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized <X extends Throwable> Object getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void addListener(ResultListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        post(listener);
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public void setCanceled() {
        synchronized (this) {
            canceled = true;
        }
        finish(null, null);
    }

    public void setResult(Object value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(Object value, Exception e) {
        List<ResultListener> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ResultListener l : waiting) {
            post(l);
        }
    }

    private void post(final ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onTokenFetched(this));
    }
}
