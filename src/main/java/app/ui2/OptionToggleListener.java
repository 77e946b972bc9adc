/*
 * Copies an AvatarSkinFragment checkbox into settings: mode 0 sets useCustomAvatar and any other
 * mode sets useCustomAvatar2. Either way the fragment then redraws its avatar views, and nothing
 * happens once the fragment has no activity.
 */
package app.ui2;

import android.widget.CompoundButton;

import software.torrozo.orborous.application.MainActivity;

public final class OptionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final app.ui2.AvatarSkinFragment owner;

    public final int mode;

    public OptionToggleListener(app.ui2.AvatarSkinFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.mode) {
            case 0: {
                app.ui2.AvatarSkinFragment fragment = this.owner;
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    activity.settings.useCustomAvatar = checked;
                    // Redraws after the flag is written, so the views read the new value.
                    fragment.refreshAvatarViews();
                }
                break;
            }
            default: {
                app.ui2.AvatarSkinFragment fragment = this.owner;
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    activity.settings.useCustomAvatar2 = checked;
                    fragment.refreshAvatarViews();
                }
                break;
            }
        }
    }
}
