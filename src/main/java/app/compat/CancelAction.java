/*
 * Action that CancellationSignal runs outside its lock when cancellation takes effect.
 */
package app.compat;

public interface CancelAction {
    void onCancel();
}
