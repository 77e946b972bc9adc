/*
 * Shows one player, chosen by mainActivity.friendId, with friend, challenge, clan and navigation
 * actions. onCreateView caches the views. onViewCreated attaches every button to onClick, shows
 * loading text, hides the buttons that depend on clan data, and requests the player's stats and a
 * friends list with this fragment as the callback. onEntriesLoaded sets up the add-friend button
 * from the list. onRoomUpdated fills the texts from a CacheStats, stores the player's clan in
 * mainActivity.pendingToken, and shows clan buttons based on that clan and the local user's clan
 * role. Most of the other interface callbacks are empty.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ads.EntriesListener;
import ads.GameViewCallbacks;
import app.client.CacheStats;
import app.client.ClanRole;
import app.client.ServerEntry;
import progress.XpMath;

public class PlayerDetailFragment extends ActivityFragment implements View.OnClickListener, GameViewCallbacks, EntriesListener {

    public static int returnMode = 2;

    /**
     * Copied from friendId in onViewCreated. It is then matched against list entries and passed to
     * every stats request.
     */
    public int playerId = 0;

    public TextView titleText;
    public TextView nameText;
    public TextView statusText;
    public Button removeButton;
    public Button actionButton;
    public Button leaveButton;
    public Button challengeButton;
    public Button copyNameButton;
    public Button backButton;
    public Button messageButton;
    public Button chatButton;
    public Button profileButton;
    public Button reportButton;
    public Button deleteButton;

    public PlayerDetailFragment() {

    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Sets the shared listMode flag to 1 on every resume. PlayerInfoFragment sets it to 2, so
        // whichever screen resumed last decides what other screens read.
        mainActivity.listMode = 1;
    }

    @Override
    public final void setBusy(boolean busy) {

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // playerId is captured only here, when the view is created.
        playerId = mainActivity.friendId;

        chatButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        copyNameButton.setOnClickListener(this);

        actionButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        leaveButton.setOnClickListener(this);
        challengeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        titleText.setText(mainActivity.getString(R.string.loading));
        statusText.setText(mainActivity.getString(R.string.loading));

        // The challenge button (removeButton) is hidden when there is no loginTicket, when
        // playerId is -1, or when the player is the signed-in account. For example, opening your
        // own profile makes playerId equal getAccountId(), so the button is GONE.
        removeButton.setVisibility(mainActivity.settings.loginTicket == null ||
                playerId == -1 ||
                playerId == mainActivity.onConnectionLost.getAccountId() ?
                View.GONE :
                View.VISIBLE);

        // These stay hidden until onRoomUpdated has clan data to decide with.
        messageButton.setVisibility(View.GONE);
        leaveButton.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // Both requests use this fragment as the callback, so the texts and buttons are filled in
        // later, in the callbacks.
        mainActivity.onConnectionLost.getPlayerStats(null, playerId, this);
        mainActivity.onConnectionLost.getFriends(0, 1000, this);
    }

    @Override
    public final void showMessage(String message, String title, boolean isError) {

    }

    @Override
    public final void clearState() {

    }

    @Override
    public final void onPurchaseRequested(String sku, boolean fromQueue, ClanRole clanRole, int mapSize, ClanRole clanRole2) {

    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void showError(String message) {

    }

    @Override
    public final void onReady() {

    }

    @Override
    public final void onEntriesLoaded(ArrayList entries) {

        // Replies can arrive after the fragment is detached, when mainActivity is null; the update
        // is then skipped.
        if (mainActivity == null)
            return;

        // The status of this player's entry decides how the action button looks
        boolean full = false;
        boolean hidden = false;
        boolean open = false;
        for (int i = 0; i < entries.size(); i++) {
            ServerEntry se = (ServerEntry) entries.get(i);

            // An entry belongs to this player when its ping field equals playerId. Its players
            // value 2, 3 or 4 sets open, full or hidden; any other value sets nothing.
            if (se.ping == playerId) {

                if (se.players == 2)
                    open = true;
                else if (se.players == 3)
                    full = true;
                else if (se.players == 4)
                    hidden = true;
            }
        }

        // The checks run in priority order open, hidden, full. For example, two matching entries
        // with players 3 and 2 set both full and open, and the button shows add_friend, enabled.
        if (open) {
            actionButton.setText(mainActivity.getString(R.string.add_friend));
            actionButton.setEnabled(true);
            return;
        }

        if (hidden) {
            actionButton.setVisibility(View.GONE);
            return;
        }

        if (full) {
            actionButton.setText(mainActivity.getString(R.string.friend_request_sent));
            actionButton.setEnabled(false);
            return;
        }

        // With no matching flag, the button is enabled and keeps its current text.
        actionButton.setEnabled(true);
    }

    @Override
    public final void onClosed() {

    }

    @Override
    public final void onClick(View v) {

        // This is a separate if, not part of the else-if chain below. That is harmless, because v
        // equals only one button.
        if (v == backButton) {
            mainActivity.onBackPressed();
        }

        if (v == copyNameButton) {

            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.clipboard_name), nameText.getText() + "");
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mainActivity, getString(R.string.copied), Toast.LENGTH_SHORT).show();
        } else if (v == actionButton) {

            // The request uses friendId. The button is disabled right away so repeated taps don't
            // resend, and in this fragment only onEntriesLoaded enables it again.
            mainActivity.onConnectionLost.addFriend(mainActivity.friendId);
            actionButton.setEnabled(false);

        } else if (v == removeButton) {

            // Confirmation dialog whose view is an empty vertical LinearLayout. Only OK runs
            // ChallengeClickListener action 0; Cancel has a null listener, so it just dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(mainActivity.getString(R.string.challenge))
                    .setPositiveButton(mainActivity.getString(R.string.ok), new ChallengeClickListener(this, 0))
                    .setNegativeButton(mainActivity.getString(R.string.cancel), null);

            LinearLayout ll = new LinearLayout(mainActivity);
            ll.setOrientation(LinearLayout.VERTICAL);

            builder.setView(ll);

            AlertDialog alert = builder.create();
            alert.show();

        } else if (v == reportButton) {

            mainActivity.setMode(39);
        } else if (v == leaveButton) {
            // Sends a clan invite, disables the button, and reloads the stats so onRoomUpdated can
            // decide again whether the button should show.
            mainActivity.onConnectionLost.sendClanInvite(mainActivity.friendId);
            leaveButton.setEnabled(false);

            mainActivity.onConnectionLost.getPlayerStats(null, playerId, this);
        } else if (v == challengeButton) {

            // The static queueMode is set before setMode(36), so the value is already in place
            // when the next screen is set up.
            QueueListFragment.queueMode = 2;
            mainActivity.setMode(36);
        } else if (v == deleteButton) {

            // Kick confirmation; only Yes runs ChallengeClickListener action 1.
            new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(mainActivity.getString(R.string.are_you_sure))
                    .setMessage(mainActivity.getString(R.string.kick_from_clan_question))
                    .setPositiveButton(mainActivity.getString(R.string.yes), new ChallengeClickListener(this, 1))
                    .setNegativeButton(mainActivity.getString(R.string.no), null)
                    .show();
        } else if (v == profileButton) {
            mainActivity.setMode(20);
        } else if (v == chatButton) {
            mainActivity.setMode(19);
        } else if (v == messageButton) {
            mainActivity.setMode(25);
        }

    }

    @Override
    public final void onRoomUpdated(CacheStats cacheStats, Set set, String str, String str2, boolean z, boolean z2, HashSet hashSet) {

        if (mainActivity == null)
            return;

        // name holds the player's clan name, and an empty string means no clan. It is saved in
        // pendingToken so PlayerInfoFragment can read it later.
        final String name = cacheStats.name;
        long size = cacheStats.totalBytes;

        mainActivity.pendingToken = name;

        titleText.setText(str2);
        // The status line is the last_seen label followed by XpMath.levelForXp applied to
        // totalBytes.
        statusText.setText(mainActivity.getString(R.string.last_seen) + " " + XpMath.levelForXp(size));

        CharSequence text = mainActivity.pendingText != null ?
                TextUtils.concat("(", mainActivity.pendingText, ")") :
                "";

        if (name.length() != 0)
            text = TextUtils.concat(text, "\n", "[", name, "]");

        nameText.setText(text);

        // The clan button shows only when the player belongs to a clan.
        messageButton.setVisibility(mainActivity.pendingToken.length() == 0 ? View.GONE : View.VISIBLE);

        // The clan-invite button (leaveButton) shows only when the player has no clan and the
        // local user's role is LEADER, ADMIN or ELDER.
        leaveButton.setVisibility(mainActivity.pendingToken.length() != 0
                ||
                !(mainActivity.settings.clanRole == ClanRole.LEADER ||
                        mainActivity.settings.clanRole == ClanRole.ADMIN ||
                        mainActivity.settings.clanRole == ClanRole.ELDER) ?
                View.GONE : View.VISIBLE);

        // The kick button shows only when the player's clan equals the local clanName and the
        // local role is LEADER or ADMIN. So an ELDER can invite players but cannot kick them.
        deleteButton.setVisibility(mainActivity.pendingToken.equals(mainActivity.settings.clanName) &&
                (mainActivity.settings.clanRole == ClanRole.LEADER ||
                        mainActivity.settings.clanRole == ClanRole.ADMIN) ?
                View.VISIBLE : View.GONE);

        nameText.setVisibility(mainActivity.pendingText != null || mainActivity.pendingToken.length() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onPlayersLoaded(ArrayList arrayList) {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_player_detail, container, false);

        titleText = (TextView) view.findViewById(R.id.text_title);
        nameText = (TextView) view.findViewById(R.id.text_player_name);
        statusText = (TextView) view.findViewById(R.id.text_player_status);

        // Field names differ from the view ids. removeButton is button_challenge, leaveButton is
        // button_clan_invite, challengeButton is button_team_invite, deleteButton is button_kick,
        // and messageButton is button_clan.
        actionButton = (Button) view.findViewById(R.id.button_add_friend);
        removeButton = (Button) view.findViewById(R.id.button_challenge);
        reportButton = (Button) view.findViewById(R.id.button_report);

        leaveButton = (Button) view.findViewById(R.id.button_clan_invite);
        challengeButton = (Button) view.findViewById(R.id.button_team_invite);
        deleteButton = (Button) view.findViewById(R.id.button_kick);

        copyNameButton = (Button) view.findViewById(R.id.button_copy_name);

        backButton = (Button) view.findViewById(R.id.button_return);

        messageButton = (Button) view.findViewById(R.id.button_clan);
        chatButton = (Button) view.findViewById(R.id.button_chat);
        profileButton = (Button) view.findViewById(R.id.button_profile);

        return view;
    }

}
