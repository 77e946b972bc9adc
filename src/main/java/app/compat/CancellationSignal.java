/*
 * Records a one-way cancellation and runs the registered CancelAction for it, whether the action
 * was set before or after cancel. cancel marks the signal under the object lock and then runs the
 * listener outside the lock while cancelInProgress is true. setCancelListener waits on the monitor
 * until that flag clears, so it does not replace a listener while that listener is running.
 */
package app.compat;

public final class CancellationSignal {
    public boolean canceled;
    public CancelAction onCancelListener;
    public boolean cancelInProgress;

    public final void cancel() {
        CancelAction listener;
        synchronized(this) {
            // A repeat cancel returns here, so cancel runs the listener at most once.
            if (this.canceled) {
                return;
            }
            this.canceled = true;
            this.cancelInProgress = true;
            listener = this.onCancelListener;
        }
        if (listener != null) {
            try {
                listener.onCancel();
            } catch (Throwable th) {
                synchronized(this) {
                    this.cancelInProgress = false;
                    this.notifyAll();
                }
                throw th;
            }
        }

        synchronized(this) {
            this.cancelInProgress = false;
            this.notifyAll();
        }
    }

    public final void setCancelListener(CancelAction cancelAction) {
        synchronized(this) {
            while(true) {
                boolean cancelInProgress = this.cancelInProgress;
                if (!cancelInProgress) {
                    if (this.onCancelListener == cancelAction) {
                        return;
                    }

                    this.onCancelListener = cancelAction;
                    if (!this.canceled || cancelAction == null) {
                        return;
                    }

                    break;
                }

                try {
                    // Interrupts are swallowed, and the loop checks the flag again.
                    this.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        // Reached only when the signal is already canceled and a new non-null action was set, so a
        // late action still runs, outside the lock.
        cancelAction.onCancel();
    }
}
