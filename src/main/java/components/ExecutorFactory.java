/*
 * Builds ExecutorDispatcher objects around Executors looked up in the container passed to create,
 * keyed by a qualifier annotation together with the Executor type. The mode set at construction
 * picks the qualifier: 0 is blocking, 1 lightweight, 2 background, and any other value the UI
 * thread. There is one static instance for each of the four modes.
 */
package components;

import analytics.HudState;
import analytics.QualifiedKey;

import async.ExecutorDispatcher;

import checks.NullChecks;

import com.google.android.gms.internal.ads.Ed;

import qualifiers.BackgroundExecutor;
import qualifiers.BlockingExecutor;
import qualifiers.LightweightExecutor;
import qualifiers.UiThreadExecutor;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements HudState {
    /**
     * Read only by create's switch, so it never changes after construction and each instance
     * always yields the same kind of dispatcher.
     */
    public final int mode;
    public static final components.ExecutorFactory blockingFactory = new components.ExecutorFactory(0);
    public static final components.ExecutorFactory lightweightFactory = new components.ExecutorFactory(1);
    public static final components.ExecutorFactory backgroundFactory = new components.ExecutorFactory(2);
    public static final components.ExecutorFactory uiThreadFactory = new components.ExecutorFactory(3);

    public ExecutorFactory(int i) {
        this.mode = i;
    }

    @Override // analytics.HudState
    public final Object create(Ed ed) {
        switch (this.mode) {
            case 0:
                // Each branch asks the container for the Executor registered under its qualifier,
                // runs the not-null check with a message naming the lookup, casts the result, and
                // wraps it in a new ExecutorDispatcher on every call.
                Object resolved = ed.c(new QualifiedKey(BlockingExecutor.class, Executor.class));
                NullChecks.checkExpressionNotNull(resolved, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor executor = (Executor) resolved;
                return new ExecutorDispatcher(executor);
            case 1:
                Object resolved2 = ed.c(new QualifiedKey(LightweightExecutor.class, Executor.class));
                NullChecks.checkExpressionNotNull(resolved2, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor executor2 = (Executor) resolved2;
                return new ExecutorDispatcher(executor2);
            case 2:
                Object resolved3 = ed.c(new QualifiedKey(BackgroundExecutor.class, Executor.class));
                NullChecks.checkExpressionNotNull(resolved3, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor executor3 = (Executor) resolved3;
                return new ExecutorDispatcher(executor3);
            // Mode 3 lands here, and so does any other value, such as -1 or 7, which yields a
            // UI-thread dispatcher rather than failing.
            default:
                Object resolved4 = ed.c(new QualifiedKey(UiThreadExecutor.class, Executor.class));
                NullChecks.checkExpressionNotNull(resolved4, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor executor4 = (Executor) resolved4;
                return new ExecutorDispatcher(executor4);
        }
    }
}
