/*
 * Applies account-server results to the screen passed in, with kind choosing the cast: 9 and 14 go
 * to LobbyFragment2, and every other kind to LobbyFragment. Each list refresh clears the adapter,
 * adds all entries, notifies it and hides the loading or status view. Friend pages are also handed
 * to gameClient.sendBatch. onStatusChanged reaches the PatternEditorFragment through
 * ClickHandler.target, which must be a DialogClickListener, and its owner.
 */
package callbacks;

import android.view.View;

import java.util.ArrayList;

import ads.EntriesListener;
import ads.ListListener;
import ads.StatusListener;
import app.ui.ClickHandler;
import app.ui2.DialogClickListener;
import app.ui2.LobbyFragment;
import app.ui2.LobbyFragment2;
import app.ui2.PatternEditorFragment;
import uimode.ClanWarState;

/**
 * Account-server lists for the lobby tabs. Friends pages (onEntriesLoaded): kind 9 LobbyFragment2,
 * kind 10 LobbyFragment tab 2. Clan invitations (onListLoaded): kind 14 LobbyFragment2, kind 15
 * LobbyFragment tab 3. A list that arrives after the tab changed is dropped. Name colours bought
 * for plasma (onStatusChanged): kind 12, from the colour editor's buy dialog (ClickHandler kind 13).
 */
public final class ResultCallback implements EntriesListener, ListListener, StatusListener {
    public final Object fragment;
    public final int kind;

    public ResultCallback(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onEntriesLoaded(ArrayList entries) {
        if (kind == 9) {
            LobbyFragment2 lobby = (LobbyFragment2) fragment;
            if (lobby.mainActivity == null || lobby.mainActivity.privacyMode != ClanWarState.FRIENDS)
                return;
            lobby.friendsAdapter.clear();
            lobby.friendsAdapter.addAll(entries);
            lobby.friendsAdapter.notifyDataSetChanged();
            lobby.statusText.setVisibility(View.GONE);
            lobby.mainActivity.gameClient.sendBatch(entries);
            return;
        }
        // Any kind other than 9 takes this branch, so the fragment must be a LobbyFragment or the
        // cast throws.
        LobbyFragment lobby = (LobbyFragment) fragment;
        if (lobby.mainActivity == null || LobbyFragment.currentMode != 2)
            return;
        lobby.pageAdapter.clear();
        lobby.pageAdapter.addAll(entries);
        lobby.pageAdapter.notifyDataSetChanged();
        lobby.loadingView.setVisibility(View.GONE);
        // Pages are shown one-based: pageIndex 0 with maxPage 4 reads 1/5.
        lobby.pageNumberView.setText((lobby.pageIndex + 1) + "/" + (lobby.maxPage + 1));
        lobby.mainActivity.gameClient.sendBatch(entries);
    }

    @Override
    public void onListLoaded(ArrayList entries) {
        if (kind == 14) {
            LobbyFragment2 lobby = (LobbyFragment2) fragment;
            if (lobby.mainActivity == null || lobby.mainActivity.privacyMode != ClanWarState.CLAN_INVITES)
                return;
            lobby.clanInvitesAdapter.clear();
            lobby.clanInvitesAdapter.addAll(entries);
            lobby.clanInvitesAdapter.notifyDataSetChanged();
            lobby.statusText.setVisibility(View.GONE);
            return;
        }
        // Any kind other than 14 lands here and casts to LobbyFragment.
        LobbyFragment lobby = (LobbyFragment) fragment;
        if (lobby.mainActivity == null || LobbyFragment.currentMode != 3)
            return;
        lobby.recentAdapter.clear();
        lobby.recentAdapter.addAll(entries);
        lobby.recentAdapter.notifyDataSetChanged();
        lobby.loadingView.setVisibility(View.GONE);
    }

    /** Once the colours are bought, the editor unlocks as when GetOneoffPurchases reports them owned. */
    @Override
    public void onStatusChanged(boolean success, String item, int itemId, long coins) {
        PatternEditorFragment editor = ((DialogClickListener) ((ClickHandler) fragment).target).owner;
        // A failed purchase, or an editor whose mainActivity is null, leaves busy unchanged; busy
        // true is what AdTouchListener requires before taps toggle letters.
        if (!success || editor.mainActivity == null)
            return;
        editor.busy = true;
        editor.refreshOnUiThread();
    }
}
