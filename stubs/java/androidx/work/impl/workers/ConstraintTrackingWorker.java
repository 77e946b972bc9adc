// Stand-in for WorkManager's ConstraintTrackingWorker (WorkManager is not served here; nothing schedules work): z = log tag, u = parameters, v = lock, w = constraints changed, x = result future (j = set), y = the delegate.
package androidx.work.impl.workers;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.Executor;

import futures.ResultFuture;

public class ConstraintTrackingWorker {
    public static final String z = "ConstraintTrkngWrkr";

    public final Context context;
    public final UUID id = UUID.randomUUID();
    public Object u;
    public final Object v = new Object();
    public volatile boolean w;
    public final Settable x = new Settable();
    public Delegate y;

    public ConstraintTrackingWorker(Context context) {
        this.context = context;
    }

    public Data getInputData() {
        return new Data();
    }

    public Factory getWorkerFactory() {
        return (ctx, className, params) -> null;
    }

    public Context getApplicationContext() {
        return context;
    }

    public UUID getId() {
        return id;
    }

    public Object getTaskExecutor() {
        return null;
    }

    public Executor getBackgroundExecutor() {
        return Runnable::run;
    }

    /** Input data: b = getString. */
    public static final class Data {
        public String b(String key) {
            return null;
        }
    }

    /** WorkerFactory: a = createWorkerWithDefaultFallback. */
    public interface Factory {
        Delegate a(Context context, String className, Object params);
    }

    /** The delegated worker. */
    public interface Delegate {
        ResultFuture startWork();
    }

    /** SettableFuture: j = set. */
    public static final class Settable {
        public Object value;

        public void j(Object result) {
            value = result;
        }
    }
}
