/*
 * Builds and shows an alert dialog when run: the title is Error or Info by isError, and
 * neutralOnly picks a lone Dismiss button or a Learn More and Dismiss pair.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;

import app.services.ServiceRegistry;

public final class AlertDialogRunnable implements Runnable
{
	public final Context context;
	public final String message;
	public final boolean isError;
	public final boolean neutralOnly;

	public AlertDialogRunnable(Context context, String message, boolean isError, boolean neutralOnly)
	{
		this.context = context;
		this.message = message;
		this.isError = isError;
		this.neutralOnly = neutralOnly;
	}

	@Override
	public final void run()
	{
		UiUtils utils = ServiceRegistry.instance.uiUtils;
		AlertDialog.Builder dialog = UiUtils.createDialogBuilder(context);
		dialog.setMessage(message);
		if(isError)
			dialog.setTitle("Error");
		else
			dialog.setTitle("Info");

		if(neutralOnly)
			dialog.setNeutralButton("Dismiss", null);
		else
		{
			// ClickHandler kind 2 casts its target back to this runnable and opens a help page
			// with this object's context field, so that field is read again when the button is
			// pressed.
			dialog.setPositiveButton("Learn More", new ClickHandler(this, 2));
			dialog.setNegativeButton("Dismiss", null);
		}

		dialog.create().show();
	}
}
