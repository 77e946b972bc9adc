/*
 * Re-hides the system UI through the activity whenever system UI visibility changes, whatever the
 * new visibility value is.
 */
package app.ui2;

import android.view.View;

import software.torrozo.orborous.application.MainActivity;

public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener
{
	public final MainActivity activity;

    public SystemUiListener(MainActivity activity)
    {
    	this.activity = activity;
    }

	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
 		activity.hideSystemUi();
	}
}
