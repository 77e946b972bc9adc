/*
 * Saves a "don't show again" checkbox into the activity's settings as soon as it is toggled,
 * before any dialog button is pressed. Action 0 sets the classic-rules flag, and every other
 * action sets the finding-groups flag. Nothing is saved when the lobby has no activity.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class CheckBoxToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final int action;
    public final GameLobbyFragment lobby;
    
    public CheckBoxToggleListener(GameLobbyFragment lobby, int action)
    {
        this.action = action;
        this.lobby = lobby;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (action)
        {
            case 0:
                if (lobby.mainActivity != null)
                    lobby.mainActivity.settings.dontShowFfaClassicRules = isChecked;
                
                break;
                
            case 1:
                if (lobby.mainActivity != null)
                    lobby.mainActivity.settings.dontShowFindingGroupsWarning = isChecked;
                
                break;
                
            // Action 2, from the find-group dialog, lands here, so it shares one flag with the
            // play warning.
            default:
                if (lobby.mainActivity != null)
                    lobby.mainActivity.settings.dontShowFindingGroupsWarning = isChecked;
                
                break;
        }
    }
}
