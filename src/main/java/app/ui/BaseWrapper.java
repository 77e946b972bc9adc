/*
 * Abstract base whose delegate field holds a different object depending on the constructor, and
 * two helpers rely on which one. createResult needs the DelegatingRunnable that the no-argument
 * constructor wraps around this object, and release needs the JsonResponseHandler passed to the
 * handler constructor. Subclasses supply the template id, ad response handling and start.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.Ed;
import com.google.android.gms.internal.ads.ee;

import app.common.Checks;
import app.env.Environment;
import app.result.PendingResult;
import app.service.JsonResponseHandler;
import app.service.Monitor;
import app.service.Scheduler;
import app.service.ServiceScope;
import app.service.TaskRunner;
import app.tasks.DelegatingRunnable;

public abstract class BaseWrapper
		implements
		ServiceScope
{
	public Object delegate;

	public BaseWrapper() {
		delegate = new DelegatingRunnable((Object)this, 9);
	}

	@Override
	public TaskRunner getRunner() {
		throw null;
	}

	@Override
	public Context getContext() {
		throw null;
	}

	@Override
	public Monitor getMonitor() {
		throw null;
	}

	@Override
	public Scheduler getScheduler() {
		throw null;
	}

	public void addCompatTemplate(Bundle bundle) {
		bundle.putString("androidx.core.app.extra.COMPAT_TEMPLATE", this.getTemplateId());
	}

	public PendingResult createResult() {
		return ee.a.a((DelegatingRunnable) this.delegate);
	}

	public void release() {
		// A delegate of the other type makes this cast throw ClassCastException; checkRunner runs
		// on the runner before ensureReady is called.
		TaskRunner runner = ((JsonResponseHandler)this.delegate).runner;
		JsonResponseHandler.checkRunner(runner);
		runner.ensureReady();
	}

	@Override
	public Environment getEnvironment() {
		throw null;
	}

	public BaseWrapper(JsonResponseHandler jsonResponseHandler) {
		Checks.notNull(jsonResponseHandler);
		this.delegate = jsonResponseHandler;
	}

	public abstract void setAdResponse(Ed response);

	public abstract String getTemplateId();

	public abstract void start();

	/**
	 * Leaves delegate null, so release fails with NullPointerException when it reads runner.
	 */
	public BaseWrapper(int ignored) {}
}
