// Stand-in for Google Mobile Ads' task runner (renamed app.service.TaskRunner): ensureReady.
package app.service;

public class TaskRunner {
    public void ensureReady() {
    }
}
