/*
 * Runs a paged lobby screen whose current tab is kept in mainActivity.privacyMode: public and
 * private game lists, chat rooms, friends, clan members or invites, clan wars and arena lists. A
 * click changes that mode or pageIndex, then updateTabLayout rebuilds the buttons, adapter and
 * page limit, and loadCurrentTab asks the server for that page. onResume registers the fragment
 * with the client's listener lists and onPause removes it, so server callbacks only arrive while
 * the screen is resumed. Those callbacks come in off the UI thread and are posted through
 * runOnUiThread to task objects that fill the adapters. The static update helpers set button
 * enablement from list state, and two timers guarded by their own locks drive a one-shot refresh
 * and a one-second countdown.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.C2_2;
import com.google.android.gms.internal.ads.Cy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.logging.Level;

import app.clan.ui.ClanListAdapter;
import app.clan.ui.GameListAdapter;
import app.clan.ui.GameListAdapter2;
import app.clan.ui.MatchListAdapter;
import app.clan.ui.RoomListAdapter;
import app.clan.ui.SearchListAdapter;
import ads.GameViewCallbacks;
import callbacks.ResultCallback;
import app.client.Avatar2;
import app.client.BatchListener;
import app.client.ClanRole;
import app.client.EntityListener;
import app.client.Faction;
import app.client.GameClient;
import app.client.GameSession;
import app.client.GameStatus;
import app.client.MessageFilter;
import app.client.Region;
import app.client.CacheStats;
import app.client.TextUtils2;
import app.client.Visibility;
import competition.CompetitionListener;
import competition.CompetitionStatus;
import util.DensityUtil;
import lobby.LobbyStatusListener;
import uimode.ClanWarState;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import app.notification.NotificationParams;
import arena.ListUpdate;
import arena.MatchListener;
import arena.SlotStatus;
import app.ui.ClickHandler;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

/**
 * Implements many client listener interfaces so a single fragment instance can be added to each of
 * the game client's listener lists and receive lobby, account, match and chat events.
 */
public class LobbyFragment2 extends ActivityFragment implements View.OnClickListener, BatchListener,
        MessageFilter, RadioGroup.OnCheckedChangeListener, LobbyStatusListener, EntityListener, MatchListener, GameViewCallbacks, CompetitionListener
{
    /**
     * Holds the player's display name; validateNameInput trims it and copies it into settings
     * before any create or join action.
     */
    public EditText nameInput;
    public Button backButton;
    public Button actionButton;
    public ImageButton nextPageButton;
    public ImageButton prevPageButton;
    /**
     * Shows whichever adapter updateTabLayout assigns for the current tab; the adapters are
     * created once in onViewCreated and reused across tab switches.
     */
    public ListView listView;
    public Button publicGameButton;
    public Button privateGameButton;
    public Button chatButton;
    public Button friendsButton;
    public Button clanButton;
    public Button secondaryButton;
    public Button clanWarButton;
    public Button arenaButton;
    public Button arenaModeOneButton;
    public Button arenaModeTwoButton;
    public LinearLayout arenaPanel;
    public TextView statusText;
    public TextView pageCounter;
    public RadioGroup statusGroup;
    public CheckBox optionCheck;
    /**
     * Each adapter below belongs to one tab, and loadCurrentTab clears the tab's adapter before
     * requesting a fresh page.
     */
    public RoomListAdapter lobbyAdapter;
    public GameListAdapter2 friendsAdapter;
    public ClanListAdapter clanMembersAdapter;
    public ClanListAdapter clanInvitesAdapter;
    public GameListAdapter clanWarAdapter;
    public SearchListAdapter arenaAdapter;
    public MatchListAdapter arenaBattleAdapter;
    /**
     * Zero-based page number, kept in the range 0 to maxPage by the paging clicks and reset to 0
     * when a tab button is pressed.
     */
    public int pageIndex;
    /**
     * One-shot timer from scheduleRefresh, replaced on every call and cancelled in onPause.
     */
    public Timer refreshTimer;
    /**
     * Repeating one-second timer from startCountdown, used only on the clan war and arena tabs.
     */
    public Timer countdownTimer;
    /**
     * Lock objects kept separate so scheduling a refresh never waits on countdown changes, and the
     * other way round.
     */
    public final Object refreshLock = new Object();
    public final Object countdownLock = new Object();
    /**
     * Highest allowed pageIndex, set by updateTabLayout: 9 for the friends and clan tabs (ten
     * pages), Integer.MAX_VALUE for unbounded lists; until the first layout it is 0, so the next
     * button cannot move past page one.
     */
    public int maxPage = 0;

    /**
     * Static, so the chosen arena sub-list survives recreating the fragment; it starts at 1, which
     * matches MENU_ONE.
     */
    public static int arenaMode = 1;

    /**
     * Reconnects the screen each time it returns to the foreground: starts the ad manager if
     * needed, re-enables the tab buttons, registers listeners and reloads the page.
     */
    @Override
    public final void onResume()
    {
        super.onResume();

        // Initialization runs only while the ad manager still reports itself uninitialized, so
        // repeated resumes do not initialize it again.
        if (!mainActivity.adManager.initialized)
            mainActivity.adManager.initialize2(mainActivity, false);

        // loadCurrentTab disables these four tab buttons on the friends, clan, clan war and arena
        // tabs, so they are enabled again here before the reload.
        friendsButton.setEnabled(true);
        clanButton.setEnabled(true);
        clanWarButton.setEnabled(true);
        arenaButton.setEnabled(true);

        // Every add here has a matching remove in onPause; adding without removing would keep
        // delivering events to a paused fragment.
        mainActivity.messageListener = this;
        mainActivity.gameClient.gameListeners.add(this);
        mainActivity.gameClient.statusListeners.add(this);
        mainActivity.gameClient.accountListeners.add(this);
        mainActivity.gameClient.matchListeners.add(this);
        mainActivity.gameClient.chatListeners.add(this);
        mainActivity.onTeamUpdate.addListener(this);
        // Requests the current tab's data again, since updates that arrived while paused were
        // never received.
        loadCurrentTab();
    }

    /**
     * Undoes everything onResume set up, in reverse, and stops both timers so no timer task runs
     * after the screen leaves the foreground.
     */
    @Override
    public final void onPause()
    {
        super.onPause();

        // Hands message handling back to the activity's default listener instead of leaving this
        // paused fragment in place.
        mainActivity.messageListener = MainActivity.DEFAULT_MESSAGE_LISTENER;
        mainActivity.gameClient.gameListeners.remove(this);
        mainActivity.gameClient.statusListeners.remove(this);
        mainActivity.gameClient.accountListeners.remove(this);
        mainActivity.gameClient.matchListeners.remove(this);
        mainActivity.gameClient.chatListeners.remove(this);
        mainActivity.onTeamUpdate.removeListener(this);

        cancelCountdown();

        // The refresh timer is nulled after cancel, so the next scheduleRefresh creates a new one
        // rather than reusing a cancelled Timer, which cannot accept tasks.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Single click handler for every button; branches that navigate away or open a dialog return
     * early, and all the others fall through to relayout and reload the current tab.
     */
    @Override
    public final void onClick(View v)
    {
        // Paging clamps to the limits: on the friends tab (maxPage 9) pressing next at pageIndex 9
        // gives 10, which is clamped back to 9, and the reload shows "10/10" again.
        if (v == nextPageButton)
        {
            pageIndex++;
            if (pageIndex > maxPage)
                pageIndex = maxPage;
        }
        else if (v == prevPageButton)
        {
            pageIndex--;
            if (pageIndex < 0)
                pageIndex = 0;
        }
        else if (v == backButton)
        {
            mainActivity.onBackPressed();
            return;
        }
        else if (v == actionButton)
        {
            // Create-style actions need a valid name; a rejected name leaves the tab and page
            // unchanged because the method returns before relayout.
            if (!validateNameInput())
                return;

            // Tabs without a case here (friends and both clan tabs) leave the switch and reach the
            // relayout and reload at the end, so on those tabs the action button reloads the page,
            // matching its refresh label.
            switch (mainActivity.privacyMode)
            {
                case PUBLIC_GAME:
                    mainActivity.setMode(15);
                    return;
                case PRIVATE_GAME:
                    mainActivity.setMode(16);
                    return;
                case CHAT:
                    mainActivity.setMode(17);
                    return;
                case ARENA:
                {
                    // Arena entry needs a login ticket; without one the login prompt is shown and
                    // no mode change happens.
                    if (mainActivity.settings.loginTicket == null)
                        mainActivity.requireLogin();
                    else
                    {
                        if (arenaMode == MENU_ONE)
                            mainActivity.setMode(34);
                        else
                        {
                            // queueMode is a static field, assigned before setMode so it already
                            // holds 1 when mode 36 starts.
                            QueueListFragment.queueMode = 1;
                            mainActivity.setMode(36);
                        }
                    }
                    return;
                }
                case CLAN_WAR:
                    mainActivity.setMode(27);
                    return;
            }
        }
        else if (v == secondaryButton)
        {
            switch (mainActivity.privacyMode)
            {
                case FRIENDS:
                {
                    // Asks for a numeric account id; the dialog's OK handler receives the input
                    // field and code 2, while the clan member invite below uses the same dialog
                    // with code 0.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getString(R.string.enter_account_id));
                    final EditText input = new EditText(mainActivity);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    builder.setView(input);
                    builder.setPositiveButton(mainActivity.getString(R.string.ok), new CreateGameDialogListener(this, input, 2));
                    builder.setNegativeButton(mainActivity.getString(R.string.cancel), null);
                    AlertDialog dialog = builder.create();
                    View content = DensityUtil.prepareDialog(dialog, 8, 8);
                    DensityUtil.showDialog(mainActivity, content, dialog, 8);
                    return;
                }
                // Both this case and the arena case use break, not return, so after their action
                // the tab is laid out and reloaded again.
                case CLAN_INVITES:
                    mainActivity.showClanDialog();
                    break;
                case CLAN_MEMBERS:
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getString(R.string.enter_account_id));
                    final EditText input = new EditText(mainActivity);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    builder.setView(input);
                    builder.setPositiveButton(mainActivity.getString(R.string.ok), new CreateGameDialogListener(this, input, 0));
                    builder.setNegativeButton(mainActivity.getString(R.string.cancel), null);
                    AlertDialog dialog = builder.create();
                    View content = DensityUtil.prepareDialog(dialog, 8, 8);
                    DensityUtil.showDialog(mainActivity, content, dialog, 8);
                    return;
                }
                case ARENA:
                    if (mainActivity.settings.loginTicket == null)
                    {
                        mainActivity.requireLogin();
                    }
                    else
                    {
                        mainActivity.setMode(37);
                    }
                    break;
                default:
                {
                    // Joining by name also checks the display name first, and this dialog takes
                    // free text rather than a number.
                    if (!validateNameInput())
                        return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getString(R.string.join_game_by_name));
                    final EditText input = new EditText(mainActivity);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(input);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new CreateGameDialogListener(this, input, 1));
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new ClickHandler(this, 17));
                    AlertDialog dialog = builder.create();
                    View content = DensityUtil.prepareDialog(dialog, 8, 8);
                    DensityUtil.showDialog(mainActivity, content, dialog, 8);
                    return;
                }
            }
        }
        else if (v == publicGameButton)
        {
            // Each tab button resets pageIndex to 0 so a newly chosen tab always opens on its
            // first page.
            pageIndex = 0;
            mainActivity.privacyMode = ClanWarState.PUBLIC_GAME;
        }
        else if (v == privateGameButton)
        {
            pageIndex = 0;
            mainActivity.privacyMode = ClanWarState.PRIVATE_GAME;
        }
        else if (v == chatButton)
        {
            // Login-gated tabs keep the previous mode when there is no ticket; the relayout and
            // reload at the end then refresh that previous tab.
            if (mainActivity.settings.loginTicket == null)
            {
                mainActivity.requireLogin();
            }
            else
            {
                pageIndex = 0;
                mainActivity.privacyMode = ClanWarState.CHAT;
            }
        }
        else if (v == friendsButton)
        {
            if (mainActivity.settings.loginTicket == null)
            {
                mainActivity.requireLogin();
            }
            else
            {
                pageIndex = 0;
                mainActivity.privacyMode = ClanWarState.FRIENDS;
            }
        }
        else if (v == clanButton)
        {
            if (mainActivity.settings.loginTicket == null)
                mainActivity.requireLogin();
            else
            {
                pageIndex = 0;
                // A player with no clan name is sent to the invites tab, and a player with one to
                // the members tab.
                mainActivity.privacyMode = (mainActivity.settings.clanName == null) ? ClanWarState.CLAN_INVITES : ClanWarState.CLAN_MEMBERS;
            }
        }
        else if (v == clanWarButton)
        {
            pageIndex = 0;
            mainActivity.privacyMode = ClanWarState.CLAN_WAR;
        }
        else if (v == arenaButton)
        {
            pageIndex = 0;
            mainActivity.privacyMode = ClanWarState.ARENA;
        }
        else if (v == arenaModeOneButton)
        {
            // The arena sub-list buttons keep pageIndex unchanged, so switching sub-lists requests
            // the same page number from the other list.
            arenaMode = LobbyFragment2.MENU_ONE;
            mainActivity.privacyMode = ClanWarState.ARENA;
        }
        else if (v == arenaModeTwoButton)
        {
            arenaMode = LobbyFragment2.MENU_TWO;
            mainActivity.privacyMode = ClanWarState.ARENA;
        }

        // Layout must come before loading: updateTabLayout sets maxPage and the adapter, and
        // loadCurrentTab then overwrites the page counter text it reset.
        updateTabLayout();
        loadCurrentTab();
    }

    /**
     * Returns false if the fragment is detached or the name fails TextUtils2.isTranslatable; on
     * success the trimmed name becomes settings.playerAlias.
     */
    public final boolean validateNameInput()
    {
        if (mainActivity == null)
            return false;

        nameInput.setError(null);
        // The trimmed text is written back into the field, so the user sees exactly the value that
        // is checked and stored.
        nameInput.setText(TextUtils2.trim(nameInput.getText().toString()));

        String name = nameInput.getText().toString();
        if (!TextUtils2.isTranslatable(name))
        {
            // The toast includes the rejected name in parentheses, and the field error stays until
            // the next validation clears it at the start of this method.
            Toast.makeText(mainActivity, getString(R.string.invalid_name) + "(" + name + ")", Toast.LENGTH_SHORT).show();
            nameInput.setError(getString(R.string.invalid_name));
            return false;
        }

        mainActivity.settings.playerAlias = name;
        return true;
    }

    /**
     * Clears the current tab's adapter and sends that tab's page request; results come back later
     * through the listener callbacks or the ResultCallback and NotificationParams objects passed
     * here.
     */
    public final void loadCurrentTab()
    {
        statusText.setVisibility(View.VISIBLE);

        if (mainActivity.privacyMode == ClanWarState.FRIENDS)
        {
            // Friends use 100 entries per page: pageIndex 2 shows "3/10" and requests 100 friends
            // starting at offset 200, that offset also being kept in
            // friendsAdapter.selectedPosition.
            pageCounter.setText((pageIndex + 1) + "/" + (maxPage + 1));
            friendsAdapter.clear();
            friendsAdapter.selectedPosition = pageIndex * 100;
            friendsAdapter.sortMode = 100;
            mainActivity.onConnectionLost.getFriends(friendsAdapter.selectedPosition, 100, new ResultCallback(this, 9));
        }
        else if (mainActivity.privacyMode == ClanWarState.CLAN_INVITES)
        {
            pageCounter.setText((pageIndex + 1) + "/" + (maxPage + 1));
            clanInvitesAdapter.clear();
            // Invites are requested in a single call with no offset, so the page number has no
            // effect on what is loaded.
            mainActivity.onConnectionLost.getClanInvites(new ResultCallback(this, 14));
        }
        else if (mainActivity.privacyMode == ClanWarState.CLAN_MEMBERS)
        {
            pageCounter.setText((pageIndex + 1) + "/" + (maxPage + 1));
            clanMembersAdapter.clear();
            // Clan members use the same 100-per-page offsets as friends and are requested by the
            // stored clan name.
            mainActivity.onConnectionLost.getClanMembers(mainActivity.settings.clanName, pageIndex * 100, new NotificationParams(this, 13));
        }
        else if (mainActivity.privacyMode == ClanWarState.ARENA)
        {
            arenaAdapter.clear();
            arenaBattleAdapter.clear();
            // Arena lists use 10 entries per page, so pageIndex 4 requests from offset 40 on the
            // list chosen by arenaMode.
            pageCounter.setText("" + (pageIndex + 1));

            if (arenaMode == MENU_ONE)
                mainActivity.gameClient.requestArenaList(pageIndex * 10);
            else
                mainActivity.gameClient.requestTeamArenaList(pageIndex * 10);
        }
        else if (mainActivity.privacyMode == ClanWarState.CLAN_WAR)
        {
            clanWarAdapter.clear();
            pageCounter.setText("" + (pageIndex + 1));
            // The clan war request also sends the showAllClanWars flag that the option checkbox
            // toggles.
            mainActivity.gameClient.requestClanWarList(pageIndex * 10, mainActivity.settings.showAllClanWars);
        }
        else
        {
            pageCounter.setText("" + (pageIndex + 1));
            GameClient gameClient = mainActivity.gameClient;
            // Public, private and chat lists use 20 entries per page: pageIndex 3 asks for 20
            // rooms starting at 60.
            int start = pageIndex * 20;
            // The tab is sent as its enum ordinal, so reordering the ClanWarState constants
            // changes the byte the server receives.
            ClanWarState tab = mainActivity.privacyMode;

            // Request one page of 20 group lobbies for the current tab
            synchronized (gameClient)
            {
                PacketOutput output = new PacketOutput();
                PacketChannel channel = gameClient.channel;
                int sessionId = channel.getCount();
                byte[] data;
                try
                {
                    // Packet layout in write order: header with type and session id, start offset
                    // as a short, page size as a byte, tab ordinal as a byte.
                    Packet.writeHeaderWithInt(output, PacketType.GROUP_LOBBY_LIST_REQUEST, sessionId);
                    // The start is narrowed to a short, so it is carried intact only up to offset
                    // 32767, which is pageIndex 1638 at 20 per page.
                    output.writeShort((short) start);
                    output.writeByte((byte) 20);
                    output.writeByte(tab.ordinal());
                    data = output.buffer.toByteArray();
                }
                catch (Exception e)
                {
                    C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
                    data = null;
                }
                channel.write(data);
            }
        }

        // On server-backed tabs the four tab buttons are disabled and a refresh is scheduled 250
        // ms later; clan war and arena also start the one-second countdown.
        if (mainActivity.privacyMode == ClanWarState.FRIENDS || mainActivity.privacyMode == ClanWarState.CLAN_MEMBERS || mainActivity.privacyMode == ClanWarState.CLAN_INVITES || mainActivity.privacyMode == ClanWarState.CLAN_WAR || mainActivity.privacyMode == ClanWarState.ARENA)
        {
            friendsButton.setEnabled(false);
            clanButton.setEnabled(false);
            clanWarButton.setEnabled(false);
            arenaButton.setEnabled(false);
            scheduleRefresh();
        }

        if (mainActivity.privacyMode == ClanWarState.CLAN_WAR || mainActivity.privacyMode == ClanWarState.ARENA)
            startCountdown();
    }

    /**
     * Room details arrive off the UI thread; the activity is read once into a local so the null
     * check and the post use the same reference, and the update is dropped if the fragment is
     * detached.
     */
    @Override
    public final void onRoomInfo(final int groupId, final String gameKey, final CompetitionStatus status, final int completed, final int total, final ArrayList nicknames, final ArrayList slotKeys, final ArrayList slotPrivilege)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new PlayerListUpdater(this, status, groupId, gameKey, completed, total, slotPrivilege, nicknames, slotKeys, 0));
    }

    /**
     * Profile progress is posted to the UI thread the same way, with code 0 passed to the task.
     */
    @Override
    public final void onProfileInfo(final int groupId, final String gameKey, final CompetitionStatus status, final int completed, final int total)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new RefreshTask2(this, groupId, gameKey, status, completed, total, 0));
    }

    /**
     * These callbacks are left empty, so busy, message, error, clear and refresh events change
     * nothing on this screen.
     */
    @Override
    public final void setBusy(final boolean isBusy)
    {
    }

    @Override
    public final void showMessage(String title, String msg, boolean forced)
    {
    }

    @Override
    public final void showError(String error)
    {
    }

    @Override
    public final void clearState()
    {
    }

    @Override
    public final void onRefresh()
    {
    }

    @Override
    public final boolean onFriendChatMessage(final String message, final int senderId, final int receiverId)
    {
        // Returns false whether or not the screen is attached. The receiver id is handled on the UI
        // thread.
        Activity act = mainActivity;

        if (act == null)
            return false;

        act.runOnUiThread(new RefreshTask(this, receiverId, 0));

        return false;
    }

    /**
     * Purchase requests are ignored on this screen.
     */
    @Override
    public final void onPurchaseRequested(String context, boolean translate, ClanRole role, int matchId, ClanRole ni)
    {
    }

    /**
     * Each call cancels any pending refresh and schedules a new one 250 ms out, so several quick
     * tab switches produce a single refresh after the last switch.
     */
    public final void scheduleRefresh()
    {
        synchronized (refreshLock)
        {
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
                refreshTimer = null;
            }

            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTimerTask(this, 0), 250L);
        }
    }

    /**
     * cancelCountdown takes the same lock again, which Java allows because monitors are reentrant;
     * the new timer first fires after one second and then every second at a fixed rate.
     */
    public final void startCountdown()
    {
        synchronized (countdownLock)
        {
            cancelCountdown();
            countdownTimer = new Timer();
            countdownTimer.scheduleAtFixedRate(new RefreshTimerTask(this, 1), 1000L, 1000L);
        }
    }

    /**
     * Safe to call when no countdown is running; it only cancels when the timer field is set, then
     * clears it.
     */
    public final void cancelCountdown()
    {
        synchronized (countdownLock)
        {
            if (countdownTimer != null)
            {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }

    /**
     * Resets every tab control to unselected, hidden or disabled, then the switch turns on only
     * what the current mode needs, so no control is left over from the previous tab.
     */
    public final void updateTabLayout()
    {
        publicGameButton.setBackgroundResource(R.drawable.button_unselected);
        chatButton.setBackgroundResource(R.drawable.button_unselected);
        privateGameButton.setBackgroundResource(R.drawable.button_unselected);
        friendsButton.setBackgroundResource(R.drawable.button_unselected);
        clanButton.setBackgroundResource(R.drawable.button_unselected);
        clanWarButton.setBackgroundResource(R.drawable.button_unselected);
        arenaButton.setBackgroundResource(R.drawable.button_unselected);
        arenaModeOneButton.setBackgroundResource(R.drawable.button_unselected);
        arenaModeTwoButton.setBackgroundResource(R.drawable.button_unselected);
        arenaPanel.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        actionButton.setEnabled(false);
        secondaryButton.setVisibility(View.GONE);
        secondaryButton.setEnabled(true);
        prevPageButton.setVisibility(View.GONE);
        nextPageButton.setVisibility(View.GONE);
        pageCounter.setVisibility(View.GONE);
        pageCounter.setText("");
        statusGroup.setVisibility(View.GONE);
        optionCheck.setVisibility(View.GONE);
        // The room adapter is told the current mode even on tabs that show another adapter.
        lobbyAdapter.roomFilter = mainActivity.privacyMode;
        switch (mainActivity.privacyMode)
        {
            case PUBLIC_GAME:
            {
                publicGameButton.setBackgroundResource(R.drawable.button_selected);
                listView.setAdapter(lobbyAdapter);
                lobbyAdapter.notifyDataSetChanged();
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(getString(R.string.create));
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(getString(R.string.join_by_name));
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pageCounter.setVisibility(View.VISIBLE);
                pageCounter.setText("" + "1");
                // Room lists have no known last page, so maxPage is unbounded and only the
                // previous button is limited.
                maxPage = Integer.MAX_VALUE;
                break;
            }
            case PRIVATE_GAME:
            {
                privateGameButton.setBackgroundResource(R.drawable.button_selected);
                listView.setAdapter(lobbyAdapter);
                lobbyAdapter.notifyDataSetChanged();
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(getString(R.string.create));
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(getString(R.string.join_by_name));
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pageCounter.setVisibility(View.VISIBLE);
                pageCounter.setText("1");
                maxPage = Integer.MAX_VALUE;
                break;
            }
            case CHAT:
            {
                chatButton.setBackgroundResource(R.drawable.button_selected);
                listView.setAdapter(lobbyAdapter);
                lobbyAdapter.notifyDataSetChanged();
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(getString(R.string.create));
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(getString(R.string.join_by_name));
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pageCounter.setVisibility(View.VISIBLE);
                pageCounter.setText("" + "1");
                maxPage = Integer.MAX_VALUE;
                break;
            }
            case FRIENDS:
            {
                friendsButton.setBackgroundResource(R.drawable.button_selected);
                listView.setAdapter(friendsAdapter);
                friendsAdapter.notifyDataSetChanged();
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pageCounter.setVisibility(View.VISIBLE);
                // Friends and clan members allow ten pages, so the counter starts at "1/10" and
                // maxPage is 9.
                pageCounter.setText("" + "1/10");
                statusGroup.setVisibility(View.VISIBLE);
                maxPage = 9;
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(getString(R.string.refresh));
                secondaryButton.setText(R.string.add_friend_button);
                secondaryButton.setVisibility(View.VISIBLE);
                break;
            }
            case CLAN_MEMBERS:
            {
                clanButton.setBackgroundResource(R.drawable.button_selected);
                listView.setAdapter(clanMembersAdapter);
                clanMembersAdapter.notifyDataSetChanged();
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pageCounter.setVisibility(View.VISIBLE);
                pageCounter.setText("" + "1/10");
                statusGroup.setVisibility(View.VISIBLE);
                maxPage = 9;
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(getString(R.string.refresh));
                secondaryButton.setText(getString(R.string.invite_player));
                secondaryButton.setVisibility(View.VISIBLE);
                break;
            }
            // The invites tab shows no paging controls even though maxPage is set to 9.
            case CLAN_INVITES:
            {
                clanButton.setBackgroundResource(R.drawable.button_selected);
                listView.setAdapter(clanInvitesAdapter);
                clanInvitesAdapter.notifyDataSetChanged();
                statusGroup.setVisibility(View.VISIBLE);
                maxPage = 9;
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(getString(R.string.refresh));
                secondaryButton.setText(R.string.join_clan);
                secondaryButton.setVisibility(View.VISIBLE);
                break;
            }
            case CLAN_WAR:
            {
                clanWarButton.setBackgroundResource(R.drawable.button_selected);
                listView.setAdapter(clanWarAdapter);
                clanWarAdapter.notifyDataSetChanged();
                // The create button appears disabled here; updateClanWarState enables it once the
                // clan war list reports the value -1.
                actionButton.setText(getString(R.string.create));
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(false);
                secondaryButton.setVisibility(View.GONE);
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pageCounter.setVisibility(View.VISIBLE);
                pageCounter.setText("" + "1");
                optionCheck.setVisibility(View.VISIBLE);
                maxPage = Integer.MAX_VALUE;
                break;
            }
            case ARENA:
            {
                arenaButton.setBackgroundResource(R.drawable.button_selected);
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pageCounter.setVisibility(View.VISIBLE);
                pageCounter.setText("" + "1");
                optionCheck.setVisibility(View.GONE);
                arenaPanel.setVisibility(View.VISIBLE);

                // Index of the selected arena sub-list
                int arenaIndex = androidx.fragment.app.Z_2.f(arenaMode);
                if (arenaIndex != 0)
                {
                    if (arenaIndex == 1)
                    {
                        arenaModeTwoButton.setBackgroundResource(R.drawable.button_selected);
                        listView.setAdapter(arenaBattleAdapter);
                        arenaBattleAdapter.notifyDataSetChanged();
                        actionButton.setText(getString(R.string.enter_arena));
                        actionButton.setVisibility(View.VISIBLE);
                        // Both arena action buttons start disabled and are enabled by
                        // updateArenaState or updateArenaBattle once the list reaches INVALID or
                        // DONE.
                        actionButton.setEnabled(false);
                        secondaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setText(R.string.team_arena_teams);
                        secondaryButton.setEnabled(false);
                    }
                }
                else
                {
                    arenaModeOneButton.setBackgroundResource(R.drawable.button_selected);
                    listView.setAdapter(arenaAdapter);
                    arenaAdapter.notifyDataSetChanged();
                    actionButton.setText(getString(R.string.enter_arena));
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setEnabled(false);
                    secondaryButton.setVisibility(View.GONE);
                }

                maxPage = Integer.MAX_VALUE;
                break;
            }
        }
        // Paging buttons follow the limits: at pageIndex 0 previous is disabled, and on the
        // friends tab at pageIndex 9 next is disabled.
        nextPageButton.setEnabled(pageIndex < maxPage);
        prevPageButton.setEnabled(pageIndex > 0);
    }

    /**
     * Enables the create button (and the secondary button if shown) only when currentUserId is -1,
     * and only while the clan war tab is active; the adapter receives the id in every case.
     */
    public static void updateClanWarState(LobbyFragment2 frag, int currentUserId)
    {
        if (frag.actionButton.getVisibility() == View.VISIBLE && frag.mainActivity.privacyMode == ClanWarState.CLAN_WAR)
        {
            if (frag.actionButton.getVisibility() == View.VISIBLE)
                frag.actionButton.setEnabled(currentUserId == -1);

            if (frag.secondaryButton.getVisibility() == View.VISIBLE && frag.mainActivity.privacyMode == ClanWarState.CLAN_WAR)
            {
                if (frag.actionButton.getVisibility() == View.VISIBLE)
                    frag.secondaryButton.setEnabled(currentUserId == -1);
            }
        }
        frag.clanWarAdapter.currentUserId = currentUserId;
        frag.clanWarAdapter.notifyDataSetChanged();
    }

    /**
     * Button enablement is changed only while the first arena sub-list is selected, whereas the
     * adapter always receives the id and list state so it stays current for later display.
     */
    public static void updateArenaState(LobbyFragment2 frag, int currentId, ListUpdate state)
    {
        if (arenaMode == MENU_ONE)
        {
            if (frag.actionButton.getVisibility() == View.VISIBLE)
                frag.actionButton.setEnabled(state == ListUpdate.INVALID || state == ListUpdate.DONE);

            if (frag.secondaryButton.getVisibility() == View.VISIBLE)
                frag.secondaryButton.setEnabled(state == ListUpdate.INVALID || state == ListUpdate.DONE);
        }

        frag.arenaAdapter.currentId = currentId;
        frag.arenaAdapter.searchState = state;
        frag.arenaAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule for the second arena list; the active and start arguments are stored as the
     * adapter's completed and total counts.
     */
    public static void updateArenaBattle(LobbyFragment2 frag, int currentId, CompetitionStatus state, int active, int start)
    {
        if (arenaMode == MENU_TWO)
        {
            if (frag.actionButton.getVisibility() == View.VISIBLE)
                frag.actionButton.setEnabled(state == CompetitionStatus.INVALID || state == CompetitionStatus.DONE);

            if (frag.secondaryButton.getVisibility() == View.VISIBLE)
                frag.secondaryButton.setEnabled(state == CompetitionStatus.INVALID || state == CompetitionStatus.DONE);
        }

        frag.arenaBattleAdapter.state = state;
        frag.arenaBattleAdapter.completed = active;
        frag.arenaBattleAdapter.total = start;
        frag.arenaBattleAdapter.notifyDataSetChanged();
    }

    /**
     * Only binds view references here; click listeners and adapters are attached in onViewCreated,
     * so no handler can run before the adapters exist.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_lobby2, container, false);

        backButton = (Button) view.findViewById(R.id.backButton);
        actionButton = (Button) view.findViewById(R.id.actionButton);
        publicGameButton = (Button) view.findViewById(R.id.publicGameButton);
        privateGameButton = (Button) view.findViewById(R.id.privateGameButton);
        chatButton = (Button) view.findViewById(R.id.chatButton);
        friendsButton = (Button) view.findViewById(R.id.friendsButton);
        clanButton = (Button) view.findViewById(R.id.clanButton);
        clanWarButton = (Button) view.findViewById(R.id.clanWarButton);
        arenaButton = (Button) view.findViewById(R.id.arenaButton);
        secondaryButton = (Button) view.findViewById(R.id.secondaryButton);
        nameInput = (EditText) view.findViewById(R.id.nameInput);
        nextPageButton = (ImageButton) view.findViewById(R.id.nextPageButton);
        prevPageButton = (ImageButton) view.findViewById(R.id.prevPageButton);
        listView = (ListView) view.findViewById(R.id.lobbyList);
        statusText = (TextView) view.findViewById(R.id.statusText);
        pageCounter = (TextView) view.findViewById(R.id.pageCounter);
        statusGroup = (RadioGroup) view.findViewById(R.id.statusGroup);
        optionCheck = (CheckBox) view.findViewById(R.id.optionCheck);
        arenaModeOneButton = (Button) view.findViewById(R.id.arenaModeOneButton);
        arenaModeTwoButton = (Button) view.findViewById(R.id.arenaModeTwoButton);
        arenaPanel = (LinearLayout) view.findViewById(R.id.arenaPanel);

        return view;
    }

    /**
     * Removed entities are handed to a task posted on the UI thread, and nothing happens when the
     * fragment is detached.
     */
    @Override
    public final void removeDead(final ArrayList deadEntities)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new Cy(this, deadEntities, 28, false));
    }

    /**
     * Spawn and value updates are ignored by this screen.
     */
    @Override
    public final void update(ArrayList spawnedEntities, ArrayList values, float unused_z)
    {
    }

    /**
     * Builds the adapters and attaches every listener, then lays out the current tab; this must
     * run before onResume, whose loadCurrentTab uses these adapters.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The radio choice is set before the change listener is attached, so restoring the saved
        // status does not send a status change to the server.
        statusGroup.check(mainActivity.settings.desiredStatus == Avatar2.ONLINE ? R.id.onlineSelector : R.id.offlineSelector);
        lobbyAdapter = new RoomListAdapter(mainActivity, new ArrayList<>(), this);
        friendsAdapter = new GameListAdapter2(mainActivity);
        clanMembersAdapter = new ClanListAdapter(mainActivity, 1, false);
        clanInvitesAdapter = new ClanListAdapter(mainActivity, 0, false);
        clanWarAdapter = new GameListAdapter(mainActivity);
        arenaAdapter = new SearchListAdapter(mainActivity);
        arenaBattleAdapter = new MatchListAdapter(mainActivity);
        nextPageButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        publicGameButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        clanButton.setOnClickListener(this);
        arenaButton.setOnClickListener(this);
        clanWarButton.setOnClickListener(this);
        privateGameButton.setOnClickListener(this);
        statusGroup.setOnCheckedChangeListener(this);
        arenaModeOneButton.setOnClickListener(this);
        arenaModeTwoButton.setOnClickListener(this);
        friendsButton.setEnabled(true);
        clanButton.setEnabled(true);
        clanWarButton.setEnabled(true);
        arenaButton.setEnabled(true);
        prevPageButton.setEnabled(false);
        nextPageButton.setEnabled(true);
        statusText.setVisibility(View.VISIBLE);
        nameInput.setText(mainActivity.settings.playerAlias);
        // Likewise the checkbox is restored before its listener is set, so the initial value does
        // not trigger a toggle.
        optionCheck.setChecked(mainActivity.settings.showAllClanWars);
        optionCheck.setOnCheckedChangeListener(new ToggleStateListener(this, 0));
        updateTabLayout();
    }

    /**
     * Maps the radio choice to online or appear-offline and sends a change only when it differs
     * from the stored status, so checking the same button again sends nothing.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (group == statusGroup)
        {
            Avatar2 oldStatus = mainActivity.settings.desiredStatus;
            if (checkedId == R.id.onlineSelector)
                mainActivity.settings.desiredStatus = Avatar2.ONLINE;
            if (checkedId == R.id.offlineSelector)
                mainActivity.settings.desiredStatus = Avatar2.APPEAR_OFFLINE;

            if (oldStatus != mainActivity.settings.desiredStatus)
            {
                Avatar2 newStatus = mainActivity.settings.desiredStatus;
                mainActivity.gameClient.sendStatusChange(newStatus);
            }
        }
    }

    /**
     * Batches of room list data are copied into a UI-thread task that updates the lobby list.
     */
    @Override
    public final void onBatch(final int[] offsets, final GameStatus[] status, final Visibility[] gameMode, final boolean[] serverIndex, final Region[] key, final Faction[] keys, final short[] region)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new UpdateTask(this, offsets, status, gameMode, serverIndex, key, keys, region, 0));
    }

    /**
     * Arena list status goes to the shared task class with code 2; onEntryList below uses the same
     * class with code 1.
     */
    @Override
    public final void onStatusInfo(final int serverIndex, final ListUpdate gameMode, final SlotStatus key)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new TaskRunnable(this, serverIndex, gameMode, 2));
    }

    /**
     * Slot lists are passed to their own UI-thread task together with the update state.
     */
    @Override
    public final void onSlotList(final ArrayList nicknames, final int slotIndex, final ListUpdate slotKeys)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new SlotListTask(this, slotKeys, slotIndex, nicknames, 0));
    }

    @Override
    public final void onEntryList(final int total, final ArrayList ownedGameKeys)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new TaskRunnable(this, ownedGameKeys, total, 1));
    }

    /**
     * Control messages reuse the RefreshTask class with code 1, while friend chat uses code 0.
     */
    @Override
    public final void onControlMessage(final int size)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new RefreshTask(this, size, 1));
    }

    /**
     * Room updates are not used by this screen.
     */
    @Override
    public final void onRoomUpdated(CacheStats id, Set challengers, String hosts, String slot, boolean value, boolean bot, HashSet nicknames)
    {
    }

    /**
     * Asset loading progress is moved to the UI thread for display.
     */
    @Override
    public final void onGameInfo(lobby.GameStatus status, int currentSlot, int assetsNeeded, int totalAssets, int completed)
    {
        Activity act = mainActivity;

        if (act == null)
            return;

        act.runOnUiThread(new ProgressUpdateTask(this, completed, status, totalAssets, currentSlot, assetsNeeded));
    }

    /**
     * Switches to the clan members tab and reloads it, keeping the current pageIndex rather than
     * resetting it.
     */
    @Override
    public final void onReady()
    {
        mainActivity.privacyMode = ClanWarState.CLAN_MEMBERS;

        updateTabLayout();
        loadCurrentTab();
    }

    /**
     * Switches to the clan invites tab and reloads it the same way.
     */
    @Override
    public final void onClosed()
    {
        mainActivity.privacyMode = ClanWarState.CLAN_INVITES;

        updateTabLayout();
        loadCurrentTab();
    }

    /**
     * Loaded player lists and session syncs are not handled here.
     */
    @Override
    public final void onPlayersLoaded(ArrayList loadedPlayers)
    {

    }

    @Override
    public final void onSessionSync(GameSession profileResponse)
    {

    }

    /**
     * Values of arenaMode: MENU_ONE selects the first arena list and MENU_TWO the team arena list
     * in loadCurrentTab and onClick.
     */
    private static final int MENU_ONE = 1;
    private static final int MENU_TWO = 2;
}
