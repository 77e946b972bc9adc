/*
 * Click handler that adds a member as a friend and redraws that member's row at once through
 * bindItem, using the views captured at construction. It then reloads the adapter's friend list
 * with the adapter's selected position and sort mode.
 */
package app.clan.ui;

import ads.AppSession;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.client.ServerEntry;

public final class StatusClickListener implements View.OnClickListener {
    public final GameListAdapter2 adapter;
    public final ServerEntry member;
    public final TextView nameView;
    public final TextView infoView;
    public final ImageButton firstButton;
    public final ImageButton secondButton;
    public final ImageButton thirdButton;
    public final ImageButton fourthButton;
    public final ImageButton fifthButton;
    public final ImageView iconView;

    public StatusClickListener(GameListAdapter2 adapter, ServerEntry member, TextView nameView, TextView infoView,
                               ImageButton firstButton, ImageButton secondButton, ImageButton thirdButton, ImageButton fourthButton, ImageButton fifthButton,
                               ImageView iconView) {
        this.adapter = adapter;
        this.member = member;
        this.nameView = nameView;
        this.infoView = infoView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View view) {
        AppSession accountApi = adapter.activity.onConnectionLost;
        ServerEntry m = this.member;
        accountApi.addFriend(m.ping);
        // Sets players to 4 locally, so bindItem draws the row from the updated value without
        // waiting for the reload.
        m.players = 4;
        this.adapter.bindItem(m, this.nameView, this.infoView, this.firstButton, this.secondButton, this.thirdButton, this.fourthButton, this.fifthButton, this.iconView);
        adapter.notifyDataSetChanged();
        // The reload callback makes its adapter changes inside runOnUiThread, where clearing and
        // refilling replaces every row with the fetched entries.
        adapter.activity.onConnectionLost.getFriends(adapter.selectedPosition, adapter.sortMode, entries -> adapter.activity.runOnUiThread(() -> { adapter.clear(); adapter.addAll(entries); adapter.notifyDataSetChanged(); }));
    }
}
