package measurement;

import java.util.concurrent.Executor;

import tasks.TaskExecutorHolder;

/**
 * The mode is fixed at construction. MeasurementClient always passes 0, so measurement callbacks
 * run inline on whatever thread delivers them.
 */
public final class ModeExecutor implements Executor {
    public final int mode;

    public ModeExecutor(int i) {
        this.mode = i;
    }

    // Mode 0 runs the task directly on the calling thread; any other mode hands it to the shared executor.
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable target) {
        switch (this.mode) {
            case 0:
                target.run();
                return;
            default:
                TaskExecutorHolder.getInstance().delegate.executor.execute(target);
                return;
        }
    }
}
