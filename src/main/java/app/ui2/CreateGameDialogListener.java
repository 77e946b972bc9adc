/*
 * Handles button clicks for three kinds of lobby text-input dialogs, chosen by the action code
 * fixed at construction. Action 1 reads a game name and either joins a group lobby under the
 * player's alias or, when privacy mode is PRIVATE_GAME, enters the game directly, then cancels the
 * dialog. Action 0 parses the input as a number and sends a clan invite, and any other code parses
 * it the same way and adds a friend. Every branch does nothing when the owning fragment has no
 * main activity.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import app.client.GameClient;
import logging.AppLogger;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import uimode.ClanWarState;

public final class CreateGameDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch of onClick: 1 for game name, 0 for clan invite, any other value for
     * adding a friend.
     */
    public final int action;
    public final LobbyFragment2 owner;
    public final EditText input;
    
    public CreateGameDialogListener(final LobbyFragment2 owner, final EditText input, final int action) {
        this.action = action;
        this.owner = owner;
        this.input = input;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.action) {
            case 1: {
                final LobbyFragment2 owner = this.owner;
                // Without an activity reference the click is ignored and the input is left as it
                // is.
                if (owner.mainActivity != null) {
                    final EditText input = this.input;
                    final String string = input.getText().toString();
                    if (string.length() == 0) {
                        // An empty name only marks the field with an error; no request is sent and
                        // the dialog is not cancelled here.
                        input.setError(owner.getResources().getString(R.string.invalid_game_name));
                    }
                    else {
                        final MainActivity mainActivity = owner.mainActivity;
                        if (mainActivity.privacyMode != ClanWarState.PRIVATE_GAME) {
                            mainActivity.gameClient.joinGroupLobby(string, mainActivity.settings.playerAlias);
                        }
                        else {
                            final GameClient gameClient = mainActivity.gameClient;
                            // enterGame runs while holding the client's monitor, so it cannot
                            // interleave with other code that synchronizes on the same client.
                            synchronized (gameClient) {
                                gameClient.enterGame(string, -1, null);
                            }
                        }
                        dialogInterface.cancel();
                    }
                }
                return;
            }
            case 0: {
                final MainActivity mainActivity2 = this.owner.mainActivity;
                if (mainActivity2 != null) {
                    try {
                        // Integer.valueOf throws on empty or non-numeric text such as "abc"; the
                        // catch below only logs it, so no invite is sent and the user gets no
                        // feedback.
                        mainActivity2.onConnectionLost.sendClanInvite(Integer.valueOf(this.input.getText().toString()));
                    }
                    catch (Exception ex) {
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                    return;
                }
                return;
            }
            default: {
                final MainActivity mainActivity3 = this.owner.mainActivity;
                if (mainActivity3 != null) {
                    try {
                        // Same parsing as the invite branch: bad input is logged and no friend
                        // request is made.
                        mainActivity3.onConnectionLost.addFriend(Integer.valueOf(this.input.getText().toString()));
                    }
                    catch (Exception ex) {
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                    return;
                }
                return;
            }
        }
    }
}
