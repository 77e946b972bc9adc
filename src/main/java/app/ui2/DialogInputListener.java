/*
 * Turns a click on a dialog's positive button into a social request sent through the host lobby's
 * main activity, using the text typed in the field. The mode picks the request: 0 sends a clan
 * invite and 1 joins a clan. Any other value adds a friend. Nothing is sent when the host has no
 * activity attached.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class DialogInputListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final LobbyFragment host;
    public final EditText inputField;

    public DialogInputListener(LobbyFragment host, EditText text, int i) {
        this.mode = i;
        this.host = host;
        this.inputField = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0 and the default parse the text with Integer.valueOf, so input such as "12a" or
        // an empty field throws NumberFormatException. That exception is caught and logged at
        // SEVERE like any other failure, so the dialog simply closes without sending. Mode 1
        // passes the raw text unchanged.
        switch (this.mode) {
            case 0:
                MainActivity activity = this.host.mainActivity;
                if (activity != null) {
                    try {
                        activity.onConnectionLost.sendClanInvite(Integer.valueOf(this.inputField.getText().toString()));
                    } catch (Exception ex) {
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
                break;
            case 1:
                MainActivity activity2 = this.host.mainActivity;
                if (activity2 != null) {
                    try {
                        activity2.onConnectionLost.joinClan(this.inputField.getText().toString());
                    } catch (Exception ex) {
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
                break;
            default: {
                MainActivity activity3 = this.host.mainActivity;
                if (activity3 != null) {
                    try {
                        activity3.onConnectionLost.addFriend(Integer.valueOf(this.inputField.getText().toString()));
                    } catch (Exception ex) {
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
            }
            break;
        }
    }
}
