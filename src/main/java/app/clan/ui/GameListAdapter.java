/*
 * Renders lobby entries as list rows, each with a name, a coloured status label, the mode and
 * player count, and up to three action buttons. getView reuses a recycled row when one is given
 * and fills it from the entry at that position. It decides each button's visibility by comparing
 * the entry's host with currentUserId. Join and spectate clicks go to GameActionListener with
 * codes 0 and 1, and cancel goes to a ClickHandler with code 1.
 */
package app.clan.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import ads.DisplayUtils;
import app.client.GameMode;
import lobby.FilterCategory;
import lobby.GameStatus;
import lobby.LobbyEntry;
import overlay.ClickHandler;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class GameListAdapter extends ArrayAdapter {
    public final MainActivity activity;
    /**
     * Id of the local user. Rows whose hostId equals it get the cancel button instead of join or
     * spectate. It stays 0 until something assigns it.
     */
    public int currentUserId;

    public GameListAdapter(MainActivity activity) {
        super(activity, R.layout.game_list_entry);
        this.activity = activity;
    }

    // Clan-war mode label: FilterCategory is ALL followed by the GameMode constants in order.
    private static String getModeName(FilterCategory mode, Resources res) {
        // Example: a category with ordinal 3 reads GameMode.VALUES[2]. ALL is tested first because
        // its ordinal 0 would index -1.
        return mode == FilterCategory.ALL ? res.getString(R.string.unknown_mode) : DisplayUtils.getGameModeName(GameMode.VALUES[mode.ordinal() - 1], res);
    }

    /**
     * Only capacities 3, 5 and 8 have a label; any other capacity, including 0, shows three
     * dashes.
     */
    private String getPlayerCountString(LobbyEntry lobby) {
        Resources res = this.getContext().getResources();
        switch (lobby.capacity) {
            case 3:
                return res.getString(R.string.for_players_3);
            case 5:
                return res.getString(R.string.for_players_5);
            case 8:
                return res.getString(R.string.for_players_8);
        }
        return "---";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.activity;

        // A recycled row is refilled in place, so each view below must be set on every call or it
        // would show a previous entry's data.
        View view = (convertView == null) ? ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.game_list_entry, parent, false) : convertView;
        LobbyEntry item = (LobbyEntry) getItem(position);
        TextView nameView = (TextView) view.findViewById(R.id.gameNameView);
        TextView statusView = (TextView) view.findViewById(R.id.gameStatusView);
        TextView infoView = (TextView) view.findViewById(R.id.gameInfoView);
        ImageButton joinButton = (ImageButton) view.findViewById(R.id.gameJoinButton);
        ImageButton spectateButton = (ImageButton) view.findViewById(R.id.gameSpectateButton);
        ImageButton cancelButton = (ImageButton) view.findViewById(R.id.gameCancelButton);

        nameView.setText(item.name);
        // The label is chosen by status ordinal; an ordinal outside 0 to 5 leaves the label's text
        // and colour as they were.
        switch (item.status.ordinal()) {
            case 0:
                statusView.setText(context.getString(R.string.game_in_lobby));
                statusView.setTextColor(Color.rgb(255, 255, 255));
                break;
            case 1:
                statusView.setText(context.getString(R.string.game_forming));
                statusView.setTextColor(Color.rgb(0, 255, 0));
                break;
            case 2:
                statusView.setText(context.getString(R.string.game_searching));
                statusView.setTextColor(Color.rgb(255, 255, 0));
                break;
            case 3:
                statusView.setText(context.getString(R.string.game_in_progress));
                statusView.setTextColor(Color.rgb(255, 150, 0));
                break;
            case 4:
                statusView.setText(context.getString(R.string.game_complete));
                statusView.setTextColor(Color.rgb(255, 0, 0));
                break;
            case 5:
                statusView.setText(context.getString(R.string.game_restarting));
                statusView.setTextColor(Color.rgb(0, 0, 255));
                break;
        }

        String playersText;
        // Open lobbies show the live count, for example 2/5; closed ones show the fixed label for
        // their capacity.
        if (item.isOpen) {
            playersText = getModeName(item.mode, context.getResources()) + "\n" + item.playerCount + "/" + item.capacity;
        } else {
            playersText = ("" + getModeName(item.mode, context.getResources()) + "\n" + this.getPlayerCountString(item));
        }
        infoView.setText(playersText);

        int currentPlayers = item.playerCount;
        int capacity = item.capacity;

        // Join shows only for open, unfinished lobbies the user does not host. A full lobby such
        // as 5/5 keeps the button visible but disabled.
        boolean canJoin = item.status != GameStatus.COMPLETE && item.hostId != this.currentUserId && item.isOpen;
        joinButton.setVisibility(canJoin ? View.VISIBLE : View.GONE);
        joinButton.setEnabled(currentPlayers < capacity);
        // A new listener is bound on every call so that a click refers to the entry now shown in
        // this row, not one from an earlier binding.
        joinButton.setOnClickListener(new GameActionListener(this, item, 0));

        boolean canSpectate = item.status == GameStatus.IN_PROGRESS && item.hostId != this.currentUserId;
        spectateButton.setVisibility(canSpectate ? View.VISIBLE : View.GONE);
        spectateButton.setOnClickListener(new GameActionListener(this, item, 1));

        // Cancel is offered only to the host, and only while the lobby is forming or searching.
        boolean canCancel = (item.status == GameStatus.FORMING || item.status == GameStatus.SEARCHING) && item.hostId == this.currentUserId;
        cancelButton.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(new ClickHandler(this, 1));

        return view;
    }

}
