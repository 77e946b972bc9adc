/*
 * Handles a dialog button for a GameRoomFragment, choosing one of two outcomes by the action code
 * fixed at construction: action 0 starts game creation, and any other code switches the activity
 * to mode 2.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.orborous.application.MainActivity;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final GameRoomFragment parent;

    public ConfirmDialogClickListener(GameRoomFragment parent, int i) {
        this.action = i;
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GameRoomFragment gameRoomFragment = this.parent;
        switch (this.action) {
            case 0:
                // Both branches do nothing once the fragment's mainActivity is null, so a click
                // that arrives after the fragment lost its activity is ignored.
                if (gameRoomFragment.mainActivity != null) {
                    gameRoomFragment.createGame();
                    return;
                }
                return;
            default:
                MainActivity mainActivity = gameRoomFragment.mainActivity;
                if (mainActivity != null) {
                    mainActivity.setMode(2);
                    return;
                }
                return;
        }
    }
}
