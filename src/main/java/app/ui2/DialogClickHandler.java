/*
 * Handles the positive button of two kinds of dialog, chosen by mode. Mode 0 records which game
 * mode asked and requests the permissions held in payload; any other mode reads a clan name from
 * the EditText in payload and asks the server to join that clan.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener
{
    public final MainActivity activity;
    public final Object payload;
    public final int mode;
    public DialogClickHandler(MainActivity activity, Object payload, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MainActivity activity = this.activity;
        Object payload = this.payload;
        switch (this.mode)
        {
            case 0:
            // Only game modes 7, 14 and 40 set a flag; other modes request the permissions without
            // setting any.
            if (activity.gameMode == 7)
                activity.gamePermissionRequested = true;
            if (activity.gameMode == 14)
                activity.localPermissionRequested = true;
            if (activity.gameMode == 40)
                activity.bluetoothPermissionRequested = true;
            
            // The payload must be a String[]; the result comes back with request code 0.
            androidx.core.app.ActivityCompat.requestPermissions(activity, (String[]) payload, 0);
            break;
            
            default:
            // Any nonzero mode needs an EditText payload; a failure from joinClan is logged and
            // the dialog still closes.
            final EditText clanNameInput = (EditText) payload;
            try
            {
                activity.onConnectionLost.joinClan(clanNameInput.getText().toString());
            }
            catch (Exception ex)
            {
                AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
            }
            break;
        }
    }
    
}
