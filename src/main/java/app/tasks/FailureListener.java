/*
 * Receives a task's exception; both dispatchers forward it to setException.
 */
package app.tasks;

public interface FailureListener {
    void onFailure(Exception exception);
}
