/*
 * Updates a GameRoomFragment's views from one int value, branching on an action code.
 */
package app.ui2;

import android.view.View;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class UiUpdateTask implements Runnable {
    public final int action;
    public final GameRoomFragment parent;
    public final int value;

    /**
     * The second argument is the value and the third is the action code.
     */
    public UiUpdateTask(GameRoomFragment gameRoomFragment, int i, int i2) {
        this.action = i2;
        this.parent = gameRoomFragment;
        this.value = i;
    }

    @Override
    public final void run() {
        GameRoomFragment gameRoomFragment = this.parent;
        int i = this.value;
        switch (this.action) {
            case 0:
                if (gameRoomFragment.mainActivity != null) {
                    // Action 0 maps value 7 to a disabled button reading ready and value 6 to an
                    // enabled one reading not_ready; other values change nothing.
                    if (i == 7) {
                        gameRoomFragment.startButton.setText(gameRoomFragment.getString(R.string.ready));
                        gameRoomFragment.startButton.setEnabled(false);
                        return;
                    } else if (i == 6) {
                        gameRoomFragment.startButton.setText(gameRoomFragment.getString(R.string.not_ready));
                        gameRoomFragment.startButton.setEnabled(true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                MainActivity mainActivity = gameRoomFragment.mainActivity;
                // Any other action shows badgeView only when the value equals this account's id,
                // for example value 42 with account 42.
                if (mainActivity != null && i == mainActivity.onConnectionLost.getAccountId()) {
                    gameRoomFragment.badgeView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
