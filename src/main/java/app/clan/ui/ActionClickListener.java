/*
 * Handles taps on list-row buttons, and the int mode picks the action. Modes 0, 1 and 2 read an
 * account id and name from a ProfileData and a count and label from an ItemData, then pass them to
 * RowAdapter.showRemoveDialog. Any other mode treats the adapter as a RoomListAdapter and the
 * first object as a room name, then enters or joins that room through the activity's GameClient.
 * The adapter, first and second objects are cast according to the mode, so their types must match
 * the mode given at construction.
 */
package app.clan.ui;

import ads.DisplayUtils;
import ads.ItemData;
import ads.ProfileData;

import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;

import app.client.GameClient;
import app.client.GameMode;

import uimode.ClanWarState;

import software.torrozo.orborous.application.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the onClick branch: 0, 1 and 2 take the same remove-dialog path, and every other value
     * goes to the room branch.
     */
    public final int mode;

    public final ArrayAdapter adapter;
    /**
     * Holds a ProfileData in modes 0 to 2 and the room name String in every other mode; a wrong
     * type fails with ClassCastException on click.
     */
    public final Object first;
    public final Object second;

    public ActionClickListener(ArrayAdapter adapter, Object first, Object second, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                ProfileData profile = (ProfileData)this.first;
                int accountId = profile.accountId;
                ItemData itemData = (ItemData)this.second;
                int count = itemData.count;
                String displayName = profile.displayName;
                String label = itemData.label;
                RowAdapter.showRemoveDialog((RowAdapter)this.adapter, accountId, count, displayName, label);
                return;
            }
            case 1: {
                ProfileData profile = (ProfileData)this.first;
                int accountId = profile.accountId;
                ItemData itemData = (ItemData)this.second;
                int count = itemData.count;
                String displayName = profile.displayName;
                String label = itemData.label;
                RowAdapter.showRemoveDialog((RowAdapter)this.adapter, accountId, count, displayName, label);
                return;
            }
            case 2:{
                ProfileData profile = (ProfileData)this.first;
                int accountId = profile.accountId;
                ItemData itemData = (ItemData)this.second;
                int count = itemData.count;
                String displayName = profile.displayName;
                String label = itemData.label;
                RowAdapter.showRemoveDialog((RowAdapter)this.adapter, accountId, count, displayName, label);
                return;
            }
            default: {
                RoomListAdapter roomAdapter = (RoomListAdapter) this.adapter;
                // The whole action is skipped unless the callbacks report isAdded(), so a click
                // from a detached owner does nothing.
                if (roomAdapter.callbacks.isAdded()) {
                    MainActivity activity = roomAdapter.activity;
                    GameClient client = activity.gameClient;
                    String room = (String) this.first;
                    // The room name is stored on the client before either entry path runs, so both
                    // paths see it.
                    client.roomName = room;
                    if (activity.privacyMode == ClanWarState.PRIVATE_GAME) {
                        // Holding the client's monitor keeps this entry from interleaving with
                        // other code that synchronizes on the same client.
                        synchronized (client) {
                            client.enterGame(room, -1, (app.client.ServerEntry) null);
                        }
                    } else {
                        String playerName = activity.settings.playerAlias;
                        Resources resources = activity.getResources();
                        DisplayUtils.getGameModeName((GameMode) this.second, resources);
                        client.joinGroupLobby(room, playerName);
                    }
                }

                return;
            }
        }
    }
}
