/*
 * Adapts three kinds of target to the Executor interface, and kind decides how execute hands the
 * command on. Kind 0 posts it to the Handler held by an ImageLoadCallback. Kind 1 calls post on a
 * Bv target. Any other kind wraps the command in a RunnableWrapper and runs it on a target
 * Executor. The no-argument constructor builds kind 1 around the main Looper.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.Bv;

import java.util.concurrent.Executor;

import runnables.RunnableWrapper;

public final class ExecutorWrapper implements Executor {
    public final int kind;
    public final Object target;

    @Override
    public final void execute(Runnable command) {
        switch(this.kind) {
            case 0:
                ((Handler)((ImageLoadCallback)this.target).handler).post(command);
                return;
            case 1:
                ((Bv)this.target).post(command);
                return;
            // The cast happens inside execute, so a target that does not match its kind fails only
            // when a command is first run.
            default:
                ((Executor)this.target).execute(new RunnableWrapper(command, 2));
        }
    }

    public ExecutorWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public ExecutorWrapper() {
        kind = 1;
        Bv target = new Bv(Looper.getMainLooper(), 5, false);
        Looper.getMainLooper();
        this.target = target;
    }
}
