/*
 * Bridges an Android OutcomeReceiver to a suspended call. Whichever of onResult or onError comes
 * first resumes the continuation. The AtomicBoolean base, flipped by compareAndSet, turns any
 * later callback into a no-op.
 */
package app.compat;

import android.os.OutcomeReceiver;

import continuation.ResultSink;

import java.util.concurrent.atomic.AtomicBoolean;

import suspension.SuspendedCall;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
    public final ResultSink continuation;

    @Override
    public final String toString() {
        return "ContinuationOutcomeReceiver(outcomeReceived = " + this.get() + ')';
    }

    public ContinuationOutcomeReceiver(SuspendedCall call) {
        super(false);
        this.continuation = call;
    }

    @Override
    public final void onError(Throwable e) {
        if (this.compareAndSet(false, true)) {
            // The throwable goes through the i_2.e call before resuming, while onResult passes its
            // value unchanged.
            this.continuation.resume(com.facebook.appevents.i_2.e(e));
        }
    }

    @Override
    public final void onResult(Object obj) {
        if (this.compareAndSet(false, true)) {
            this.continuation.resume(obj);
        }

    }

}
