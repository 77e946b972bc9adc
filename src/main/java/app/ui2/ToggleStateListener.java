/*
 * Writes the showAllClanWars setting from a checkbox and reloads the owning lobby. Mode 0 casts
 * the target to LobbyFragment2 and calls loadCurrentTab, and any other mode casts it to
 * LobbyFragment and calls reloadPage. Both modes write the same settings field, so either fragment
 * sees the flag the other set.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class ToggleStateListener implements CompoundButton.OnCheckedChangeListener {
    public final app.ui2.ActivityFragment target;

    public final int mode;

    public ToggleStateListener(app.ui2.ActivityFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.mode) {
            case 0: {
                app.ui2.LobbyFragment2 fragment = (app.ui2.LobbyFragment2) this.target;
                fragment.mainActivity.settings.showAllClanWars = checked;
                fragment.loadCurrentTab();
                break;
            }
            default: {
                app.ui2.LobbyFragment fragment = (app.ui2.LobbyFragment) this.target;
                fragment.mainActivity.settings.showAllClanWars = checked;
                fragment.reloadPage();
                break;
            }
        }
    }
}
