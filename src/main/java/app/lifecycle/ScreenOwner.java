/*
 * A LifecycleOwner that also exposes the ForegroundState its screen updates.
 */
package app.lifecycle;

import app.ui.ForegroundState;

import androidx.lifecycle.LifecycleOwner;

public interface ScreenOwner extends LifecycleOwner {

	ForegroundState getForegroundState();
}
