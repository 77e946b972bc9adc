// Stand-in for Google Mobile Ads' service holder (renamed app.service.JsonResponseHandler): runner; checkRunner = not-null check.
package app.service;

public class JsonResponseHandler {
    public TaskRunner runner;

    public static void checkRunner(TaskRunner runner) {
        if (runner == null) {
            throw new NullPointerException("runner");
        }
    }
}
