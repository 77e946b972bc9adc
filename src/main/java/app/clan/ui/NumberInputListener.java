/*
 * Handles the OK button of a number-entry dialog. It parses the EditText as an integer, sends the
 * value with the stored team id through the activity's session, then reloads the team list into
 * the owner's data.
 */
package app.clan.ui;

import ads.ItemsListener;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import logging.AppLogger;

import software.torrozo.orborous.application.MainActivity;

public final class NumberInputListener implements DialogInterface.OnClickListener {
    public final RowAdapter owner;
    public final int teamId;

    public final EditText input;

    public NumberInputListener(RowAdapter owner, int teamId, EditText input) {
        this.owner = owner;
        this.teamId = teamId;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RowAdapter adapter = this.owner;
        MainActivity activity = adapter.activity;
        // When the owner has no activity, the click ends without reading the input.
        if (activity == null) {
            return;
        }

        try {
            String text = this.input.getText().toString();
            // Empty or non-numeric text, or a value outside int range, throws
            // NumberFormatException. The catch logs it, and both the send and the reload are
            // skipped.
            Integer value = Integer.valueOf(text);

            activity.onConnectionLost.sendTeamInvite(this.teamId, value);
            adapter.activity.onConnectionLost.getTeamList((ItemsListener) adapter.data);
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
