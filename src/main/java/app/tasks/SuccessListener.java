/*
 * Receives a task's result; both dispatchers forward it to setResult.
 */
package app.tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
