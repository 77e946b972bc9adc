/*
 * Tracks whether a lifecycle is started by setting the shared ForegroundState.inForeground flag.
 * It only acts once it has been registered as an observer on a Lifecycle.
 */
package app.lifecycle;

import app.ui.ForegroundState;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ForegroundObserver implements LifecycleEventObserver {

	public final ForegroundState owner;

	public ForegroundObserver(ForegroundState owner) {
		this.owner = owner;
	}

	@Override
	public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

		ForegroundState owner = this.owner;

		// Only START and STOP change the flag; CREATE, RESUME, PAUSE and other events leave it as
		// it is.
		if(event == Lifecycle.Event.ON_START) {
			owner.inForeground = true;
		} else if(event == Lifecycle.Event.ON_STOP) {
			owner.inForeground = false;
		}
	}
}
