// Stand-in for UMP's consent information update task (obfuscated Pe). Consent is never required here: the update succeeds at once and the success listener is told when it is a Runnable.
package com.google.android.gms.internal.ads;

import android.app.Activity;

public final class Pe implements Runnable {
    public final Object onSuccess;

    public Pe(r2.d component, Activity activity, Object params, Object onSuccess, FailureListener onFailure, int kind, boolean flag) {
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        if (onSuccess instanceof Runnable) {
            ((Runnable) onSuccess).run();
        }
    }

    /** OnConsentInfoUpdateFailureListener. */
    public interface FailureListener {
        void a(Object formError);
    }
}
