/*
 * Handles the positive button of the avatar and account dialogs; action picks the branch and
 * target is cast to the fragment type that branch expects. Actions 0, 1 and 2 call
 * AvatarFragment.applyAvatar with -1, 1 and 0, then go back when closeOnClick is set. The account
 * constructor fixes action at 3, which reaches the default branch: it disconnects the game client,
 * signs out, and refreshes the account screen. Every branch does nothing when the fragment has no
 * mainActivity.
 */
package app.ui2;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final boolean closeOnClick;
    public final int action;
    public final ActivityFragment target;

    /**
     * This constructor fixes closeOnClick at true, so avatar dialogs always close the screen. The
     * action must be 0, 1 or 2, because any other value reaches the default branch, and casting an
     * AvatarFragment to AccountFragment throws ClassCastException.
     */
    public ConfirmClickListener(AvatarFragment avatar, int action) {
        this.action = action;
        this.target = avatar;
        this.closeOnClick = true;
    }

    /**
     * Here closeOnClick closes nothing itself; it is only forwarded to signOut.
     */
    public ConfirmClickListener(AccountFragment target, boolean closeOnClick) {
        this.action = 3;
        this.target = target;
        this.closeOnClick = closeOnClick;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (action) {

            case 0: {

                AvatarFragment avatar = (AvatarFragment) target;

                if (avatar.mainActivity != null) {

                    AvatarFragment.applyAvatar(avatar, -1);

                    if (closeOnClick) {
                        avatar.mainActivity.onBackPressed();
                    }
                }
            }
            break;

            case 1: {

                AvatarFragment avatar = (AvatarFragment) target;

                if (avatar.mainActivity != null) {

                    AvatarFragment.applyAvatar(avatar, 1);

                    if (closeOnClick) {
                        avatar.mainActivity.onBackPressed();
                    }
                }
            }
            break;

            case 2: {

                AvatarFragment avatar = (AvatarFragment) target;

                if (avatar.mainActivity != null) {

                    AvatarFragment.applyAvatar(avatar, 0);

                    if (closeOnClick) {
                        avatar.mainActivity.onBackPressed();
                    }
                }
            }
            break;

            default: {
                AccountFragment account = (AccountFragment) target;

                if (account.mainActivity != null) {
                    // Disconnect runs first and then signOut. refreshUi runs last so the screen is
                    // redrawn after both calls have returned.
                    account.mainActivity.gameClient.disconnect();

                    account.mainActivity.onConnectionLost.signOut(closeOnClick);

                    account.refreshUi();
                }
            }
            break;
        }
    }
}
