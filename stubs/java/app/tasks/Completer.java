// Stand-in for Play services' TaskCompletionSource as the RPC timeout uses it (renamed app.tasks.Completer): trySetException, complete (setResult).
package app.tasks;

public class Completer {
    public final PendingTask task = new PendingTask();

    public void complete(Object result) {
        task.setResult(result);
    }

    public boolean trySetException(Exception e) {
        if (task.isComplete()) {
            return false;
        }
        task.setException(e);
        return true;
    }
}
