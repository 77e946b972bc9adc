// Stand-in for Google Mobile Ads' pending result (renamed app.result.PendingResult): wraps a runnable.
package app.result;

public class PendingResult {
    public final Runnable task;

    public PendingResult(Runnable task) {
        this.task = task;
    }
}
