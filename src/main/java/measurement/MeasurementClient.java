/*
 * Exposes the platform MeasurementManager's registration and status calls as suspending functions.
 * Each method wraps the caller's continuation in a CancellableResult and prepares it. It then
 * hands the platform call a ModeExecutor(0) and a ContinuationOutcomeReceiver built on that
 * continuation, and returns the continuation's result. The manager is fetched once, in the
 * constructor, and shared by every call.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import async.CancellableResult;

import checks.NullChecks;

import app.compat.ContinuationOutcomeReceiver;

import coroutine.Callback;

import marker.SuspendMarker;

import suspension.Continuations;

import values.UnitValue;

public final class MeasurementClient {
    /**
     * Obtained from the Context at construction, and the not-null check runs on it before the
     * cast, so later calls assume it is present.
     */
    public final MeasurementManager manager;

    public MeasurementClient(Context context) {
        Object systemService = context.getSystemService(MeasurementManager.class);
        NullChecks.checkExpressionNotNull(systemService, "context.getSystemService…:class.java\n            )");
        this.manager = (MeasurementManager) systemService;
    }

    public Object deleteRegistrations(PurchaseListener purchaseListener, Callback callback) {
        CancellableResult continuation = new CancellableResult(Continuations.intercepted(callback));
        continuation.prepare();
        RequestBuilders.deletionRequest();
        throw null;
    }

    public Object getMeasurementApiStatus(Callback callback) {
        CancellableResult continuation = new CancellableResult(Continuations.intercepted(callback));
        continuation.prepare();
        // Mode 0 makes ModeExecutor run the outcome callback directly on whichever thread the
        // platform delivers it on, instead of passing it to the shared task executor.
        this.manager.getMeasurementApiStatus(new ModeExecutor(0), new ContinuationOutcomeReceiver(continuation));
        return continuation.getResult();
    }

    public Object registerSource(Uri uri, InputEvent inputEvent, Callback callback) {
        CancellableResult continuation = new CancellableResult(Continuations.intercepted(callback));
        continuation.prepare();
        this.manager.registerSource(uri, inputEvent, new ModeExecutor(0), new ContinuationOutcomeReceiver(continuation));
        Object result = continuation.getResult();
        // A COROUTINE_SUSPENDED marker is passed back unchanged so the caller suspends; any value
        // that is already available is replaced by UnitValue.INSTANCE, so callers learn only that
        // the registration finished.
        return result == SuspendMarker.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }

    public Object registerTrigger(Uri uri, Callback callback) {
        CancellableResult continuation = new CancellableResult(Continuations.intercepted(callback));
        continuation.prepare();
        this.manager.registerTrigger(uri, new ModeExecutor(0), new ContinuationOutcomeReceiver(continuation));
        Object result = continuation.getResult();
        // Same rule as registerSource: the suspension marker passes through and any completed
        // value becomes UnitValue.INSTANCE.
        return result == SuspendMarker.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }

    public Object registerWebSource(SettingsClickListener settingsClickListener, Callback callback) {
        CancellableResult continuation = new CancellableResult(Continuations.intercepted(callback));
        continuation.prepare();
        RequestBuilders.webSourceRequest();
        throw null;
    }

    public Object registerWebTrigger(HudState hudState, Callback callback) {
        CancellableResult continuation = new CancellableResult(Continuations.intercepted(callback));
        continuation.prepare();
        RequestBuilders.webTriggerRequest();
        throw null;
    }
}
