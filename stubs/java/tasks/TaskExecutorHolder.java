// Stand-in for androidx.arch.core's ArchTaskExecutor (renamed tasks.TaskExecutorHolder): getInstance().delegate.executor = the disk-IO executor.
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutorHolder {
    private static final TaskExecutorHolder INSTANCE = new TaskExecutorHolder();

    public final Delegate delegate = new Delegate();

    public static TaskExecutorHolder getInstance() {
        return INSTANCE;
    }

    /** DefaultTaskExecutor: executor = disk IO. */
    public static final class Delegate {
        /**
         * One daemon thread here, whereas ArchTaskExecutor's disk-IO executor uses a pool of
         * several threads.
         */
        public final Executor executor = Executors.newSingleThreadExecutor(task -> {
            Thread t = new Thread(task, "arch_disk_io");
            t.setDaemon(true);
            return t;
        });
    }
}
