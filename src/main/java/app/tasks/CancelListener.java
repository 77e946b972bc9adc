/*
 * Cancellation callback, which ListenerDispatcher invokes while holding its lock.
 */
package app.tasks;

public interface CancelListener {
    void onCanceled();
}
