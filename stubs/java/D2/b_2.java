// Stand-in for Play services' Tasks (obfuscated D2.b_2): e = forException, f = forResult; the task (app.tasks.PendingTask) is complete at once.
package D2;

import app.tasks.PendingTask;

public final class b_2 {
    private b_2() {
    }

    public static PendingTask e(Exception e) {
        PendingTask task = new PendingTask();
        task.setException(e);
        return task;
    }

    public static PendingTask f(Object result) {
        PendingTask task = new PendingTask();
        task.setResult(result);
        return task;
    }
}
