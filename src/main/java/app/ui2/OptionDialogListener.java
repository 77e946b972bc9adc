/*
 * Applies an avatar picked from an AvatarSkinFragment's adapter when a dialog option is clicked,
 * then leaves the screen with back. The index picks the adapter item. A connectionPhase of 1 sends
 * it to the single-player avatar settings and any other phase to the multiplayer ones, and the
 * mode decides which of the two avatar slots are written.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.orborous.application.MainActivity;

public final class OptionDialogListener implements DialogInterface.OnClickListener {
    public final app.ui2.ItemClickListener owner;
    /**
     * Position in the fragment's avatarAdapter, fixed when this listener is built.
     */
    public final int index;

    /**
     * Mode 0 writes both slots, mode 1 only the second slot, and any other value only the first.
     */
    public final int mode;

    public OptionDialogListener(app.ui2.ItemClickListener owner, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                app.ui2.ItemClickListener listener = this.owner;
                // The owner listener's own owner must be an AvatarSkinFragment, or the cast
                // throws.
                app.ui2.AvatarSkinFragment fragment = (app.ui2.AvatarSkinFragment) listener.owner;
                MainActivity activity = fragment.mainActivity;
                // When the fragment has detached, nothing is saved and no back navigation happens.
                if (activity != null) {
                    // Phase 1 selects the single-player fields. For example, mode 0 in phase 1
                    // sets singlePlayerAvatar and singlePlayerAvatar2 to the same item.
                    if (activity.gameClient.connectionPhase == 1) {
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.singlePlayerAvatar =
                                fragment.avatarAdapter.getItem(this.index);
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.singlePlayerAvatar2 =
                                ((app.ui2.AvatarSkinFragment) listener.owner).avatarAdapter.getItem(this.index);
                    } else {
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.multiPlayerAvatar =
                                fragment.avatarAdapter.getItem(this.index);
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.multiPlayerAvatar2 =
                                ((app.ui2.AvatarSkinFragment) listener.owner).avatarAdapter.getItem(this.index);
                    }
                    ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.onBackPressed();
                }
                break;
            }
            case 1: {
                app.ui2.ItemClickListener listener = this.owner;
                app.ui2.AvatarSkinFragment fragment = (app.ui2.AvatarSkinFragment) listener.owner;
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // Only the second slot changes here, and the first keeps its earlier value.
                    if (activity.gameClient.connectionPhase == 1) {
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.singlePlayerAvatar2 =
                                fragment.avatarAdapter.getItem(this.index);
                    } else {
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.multiPlayerAvatar2 =
                                fragment.avatarAdapter.getItem(this.index);
                    }
                    ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.onBackPressed();
                }
                break;
            }
            default: {
                app.ui2.ItemClickListener listener = this.owner;
                app.ui2.AvatarSkinFragment fragment = (app.ui2.AvatarSkinFragment) listener.owner;
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // Only the first slot changes here, and the second keeps its earlier value.
                    if (activity.gameClient.connectionPhase == 1) {
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.singlePlayerAvatar =
                                fragment.avatarAdapter.getItem(this.index);
                    } else {
                        ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.settings.multiPlayerAvatar =
                                fragment.avatarAdapter.getItem(this.index);
                    }
                    ((app.ui2.AvatarSkinFragment) listener.owner).mainActivity.onBackPressed();
                }
                break;
            }
        }
    }
}
