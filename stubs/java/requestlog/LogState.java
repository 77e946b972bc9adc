// Stand-in for Google Mobile Ads' request-log state (renamed requestlog.LogState): current.
package requestlog;

public final class LogState {
    public static Object current;

    private LogState() {
    }
}
