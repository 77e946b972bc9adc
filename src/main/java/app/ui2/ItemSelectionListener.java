/*
 * Handles selections in two spinners of a GameLobbyFragment, told apart by the index given at
 * construction: index 0 stores the chosen region and any other index the chosen game mode, both in
 * the activity's settings. Selections that arrive while the owner is detached from its activity
 * are ignored.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import ads.DisplayUtils;
import app.client.Region;

/**
 * Applies the region or game mode picked in a spinner.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final int index;
    public final GameLobbyFragment owner;

    public ItemSelectionListener(GameLobbyFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long value)
    {
        switch (index) {
            case 0: {
                GameLobbyFragment owner = this.owner;
                if (owner.mainActivity == null)
                    return;

                // The item id, not the position, indexes Region.VALUES, so the adapter's ids must
                // fall within that array's range.
                Region newValue = Region.VALUES[(int) value];
                // Reselecting the current region changes nothing; a different region hides the
                // reconnect button and is stored.
                if (newValue != owner.mainActivity.settings.region) {
                    owner.reconnectButton.setVisibility(View.GONE);
                    owner.mainActivity.settings.region = newValue;
                }
                break;
            }
            default: {
                GameLobbyFragment owner = this.owner;
                if (owner.mainActivity == null)
                    return;
                // The item id is converted with DisplayUtils.toGameMode and stored on every
                // selection, even when the mode is unchanged.
                owner.mainActivity.settings.gameMode = DisplayUtils.toGameMode(value);
                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // Clearing the selection leaves both the region and the game mode settings as they were.
        final GameLobbyFragment owner = this.owner;
        switch (index) {
            case 0: {
                if (owner.mainActivity == null)
                    return;
                break;
            }
            default: {
                if (owner.mainActivity == null)
                    return;
                break;
            }
        }
    }
}
