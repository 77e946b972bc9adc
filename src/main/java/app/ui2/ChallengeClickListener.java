/*
 * Handles the positive button of PlayerDetailFragment's confirmation dialogs, with action choosing
 * the branch. Action 0 stores the shown player in friendRequestIndex and sends a Phase.CHALLENGE
 * message for that player. Any other action removes the activity's friendId from the clan,
 * disables the kick button, and asks for the player's stats again with the fragment as the
 * callback. Neither branch does anything once the fragment has lost its mainActivity.
 */
package app.ui2;

import android.content.DialogInterface;

import app.client.Phase;

public final class ChallengeClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final PlayerDetailFragment owner;

    public ChallengeClickListener(PlayerDetailFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (action) {
            case 0: {

                if (owner.mainActivity != null) {

                    owner.mainActivity.friendRequestIndex = owner.playerId;
                    owner.mainActivity.gameClient.sendChallenge(Phase.CHALLENGE, owner.playerId);

                }
            }
            break;

            default: {

                if (owner.mainActivity != null) {

                    owner.mainActivity.onConnectionLost.removeClanMember(owner.mainActivity.friendId);

                    // The kick button is disabled before the stats request goes out, so it cannot
                    // be pressed again while the new stats are loading.
                    owner.deleteButton.setEnabled(false);

                    owner.mainActivity.onConnectionLost.getPlayerStats(null, owner.playerId, owner);
                }
            }
            break;
        }
    }
}
