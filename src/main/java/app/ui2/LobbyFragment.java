/*
 * Drives a multi-list lobby screen: setMode hides every optional control, turns on the ones the
 * chosen list needs, installs that list's adapter and calls reloadPage, which either builds the
 * list at once from the shared game session or sends a server request. Server callbacks are
 * registered in onResume and removed in onPause, and each callback that carries data wraps it in a
 * task object posted with runOnUiThread. The static refresh helpers then adjust adapters and
 * button states on the UI thread. Two java.util.Timer fields, each guarded by its own lock, run a
 * 250 ms one-shot after every reload and, for the two paged game lists, a once-a-second repeat.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import ads.DisplayUtils;
import ads.GameViewCallbacks;
import ads.Label;
import callbacks.ResultCallback;
import app.client.Avatar2;
import app.client.BatchListener;
import app.client.ClanRole;
import app.client.Faction;
import app.client.Region;
import app.client.Visibility;
import app.client.CacheStats;
import app.client.GameMode;
import app.client.GameSession;
import app.client.GameSetupListener;
import app.client.MessageFilter;
import app.client.Player;
import app.client.ServerEntry;
import app.clan.ui.ClanListAdapter;
import app.clan.ui.GameListAdapter;
import app.clan.ui.GameListAdapter2;
import app.clan.ui.MatchListAdapter;
import app.clan.ui.SearchListAdapter;
import competition.CompetitionListener;
import competition.CompetitionStatus;
import util.DensityUtil;
import app.notification.NotificationParams;
import arena.MatchListener;
import arena.ListUpdate;
import arena.SlotStatus;
import lobby.GameStatus;
import lobby.LobbyStatusListener;
import app.tasks.DelegatingRunnable;
import util.ByteArrayUtils;
import sensor.ReconnectTask;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

/**
 * Lobby screen with six list modes kept in the static currentMode: 1 session players, 2 paged
 * player list, 3 and 4 group screens (4 only when settings.clanName is set), 5 game list, 6 two
 * sub-lists picked by subMode. Server callbacks can arrive off the UI thread and are posted to it.
 */
public class LobbyFragment extends ActivityFragment implements View.OnClickListener, BatchListener, AdapterView.OnItemClickListener,
GameViewCallbacks, MessageFilter, RadioGroup.OnCheckedChangeListener, LobbyStatusListener, GameSetupListener, MatchListener, CompetitionListener
{
    /**
     * Set to true only by the setMode branch that shows optionCheckBox, and reset to false at the
     * start of every setMode and in onPause. Being static, one value is shared by every instance
     * of the fragment.
     */
    public static boolean ignoreCheckChanges = false;
    /**
     * Static, so the selected list survives the fragment being destroyed and recreated in the same
     * process. It is 0 only before the first onViewCreated, which turns 0 into 1.
     */
    public static int currentMode;
    /**
     * Chooses between the two sub-lists of mode 6: 1 uses gameAdapter and arena requests, any
     * other value uses matchAdapter and team arena requests. Also static and kept across
     * recreation.
     */
    public static int subMode = 1;
    
    /**
     * Monitor for creating and cancelling refreshTimer, so startRefreshTimer and
     * cancelRefreshTimer cannot interleave.
     */
    public final Object timerLock = new Object();
    /**
     * Monitor for delayTimer, used the same way by scheduleDelayedReload and cancelDelayTimer.
     */
    public final Object delayLock = new Object();
    public ListView listView = null;    //页面列表
    public Button backButton = null;       //返回按钮
    public Button mainTab = null;      //主标签
    public Button onlineTab = null;       //在线标签
    public Button roomTab = null;      //房间标签
    public Button actionButton = null;     //刷新按钮
    public TextView loadingView = null;        //加载视图
    public TextView pageNumberView = null;     //页码视图
    public TextView statusText = null;     //状态文本
    public RadioGroup presenceGroup = null;    //在线状态组
    public Button primaryButton = null;      //主按钮
    public ImageButton prevPageButton = null;      //上一页
    public ImageButton nextPageButton = null;      //下一页
    public Button playersTab = null;      //玩家标签
    public Button gamesTab = null;     //比赛标签
    public Button subTabA = null;      //次标签A
    public Button subTabB = null;      //次标签B
    public LinearLayout controlsLayout = null;     //控件布局
    public CheckBox optionCheckBox = null;     //选项复选框
    /**
     * The adapter last installed on listView by setMode; onItemClick reads the tapped item from
     * it, so it must match what the list shows.
     */
    public ArrayAdapter currentAdapter = null;         //当前适配器
    /**
     * Non-null only while a repeating refresh is scheduled; a cancelled Timer cannot schedule
     * again, so each start makes a new one.
     */
    public Timer refreshTimer;     //刷新计时器
    public Timer delayTimer;           //延迟计时器
    public Toast toast = null;         //吐司
    /**
     * Zero-based page, kept between 0 and maxPage by the page buttons. Reset to 0 on resume and
     * whenever setMode switches to a different mode.
     */
    public int pageIndex = 0;      //页面索引
    /**
     * Last allowed pageIndex, set by each setMode branch: 0 (no paging), 9 (ten pages, matching
     * the "1/10" label) or Integer.MAX_VALUE (no upper bound).
     */
    public int maxPage = 0;        //最大页面
    public GameListAdapter2 pageAdapter;       //页面适配器
    public ClanListAdapter entryAdapter;       //实体适配器
    public ClanListAdapter roomAdapter;        //房间适配器
    public ClanListAdapter recentAdapter;      //最近适配器
    public GameListAdapter playerAdapter;      //玩家适配器
    public SearchListAdapter gameAdapter;      //比赛适配器
    public MatchListAdapter matchAdapter;      //竞赛适配器

    /*更新当前用户Id并刷新主按钮状态*/
    public static void refreshPlayerAdapter(LobbyFragment fragment, int userId)
    {
        // Only touches the button when visible, so lists that hide it are not affected. It is
        // enabled when there is no current user id (-1) or the game is COMPLETE, and in both cases
        // only if a clan name is set.
        if (fragment.primaryButton.getVisibility() == View.VISIBLE)
            fragment.primaryButton.setEnabled((userId == -1 || fragment.mainActivity.gameClient.gameStatus == GameStatus.COMPLETE) && fragment.mainActivity.settings.clanName != null);
        GameListAdapter adapter = fragment.playerAdapter;
        // Stores the id on the adapter and notifies it so the rows redraw with the new current
        // user.
        adapter.currentUserId = userId;
        adapter.notifyDataSetChanged();
    }

    /*更新比赛列表状态*/
    public static void applyPlayerUpdate(LobbyFragment fragment, int count, ListUpdate state)
    {
        // Applies only while subMode is 1, the sub-list this adapter belongs to; the button is
        // usable only once the search is INVALID or DONE, not while it is still in progress.
        if (subMode == 1 && fragment.primaryButton.getVisibility() == View.VISIBLE)
            fragment.primaryButton.setEnabled(state == ListUpdate.INVALID || state == ListUpdate.DONE);
        SearchListAdapter adapter = fragment.gameAdapter;
        // Both values go straight onto the adapter, which is then told to redraw.
        adapter.currentId = count;
        adapter.searchState = state;
        adapter.notifyDataSetChanged();
    }

    /*更新竞赛列表状态*/
    public static void refreshMatchAdapter(LobbyFragment fragment, int id, CompetitionStatus status, int completed, int total)
    {
        // Button states are changed only when the match sub-list is selected; the adapter itself
        // is updated in every mode so its data is current when the user switches to it.
        if (subMode == 2)
        {
            if (fragment.primaryButton.getVisibility() == View.VISIBLE)
                fragment.primaryButton.setEnabled(status == CompetitionStatus.INVALID || status == CompetitionStatus.DONE);
            if (fragment.actionButton.getVisibility() == View.VISIBLE)
                fragment.actionButton.setEnabled(status == CompetitionStatus.INVALID || status == CompetitionStatus.DONE);
        }
        // Progress is copied as completed and total, for example 3 of 10, then the rows are
        // redrawn.
        MatchListAdapter adapter = fragment.matchAdapter;
        adapter.state = status;
        adapter.completed = completed;
        adapter.total = total;
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment's container adds the view itself;
        // this method only looks up widgets, and all listeners are attached in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_lobby, container, false);
        /*获取控件*/
        listView = (ListView)view.findViewById(R.id.listView);
        backButton = (Button)view.findViewById(R.id.backButton);
        mainTab = (Button)view.findViewById(R.id.mainTab);
        onlineTab = (Button)view.findViewById(R.id.onlineTab);
        roomTab = (Button)view.findViewById(R.id.roomTab);
        actionButton = (Button)view.findViewById(R.id.actionButton);
        loadingView = (TextView)view.findViewById(R.id.loadingView);
        pageNumberView = (TextView)view.findViewById(R.id.pageNumberView);
        statusText = (TextView)view.findViewById(R.id.statusText);
        presenceGroup = (RadioGroup)view.findViewById(R.id.presenceGroup);
        primaryButton = (Button)view.findViewById(R.id.primaryButton);
        prevPageButton = (ImageButton)view.findViewById(R.id.prevPageButton);
        nextPageButton = (ImageButton)view.findViewById(R.id.nextPageButton);
        playersTab = (Button)view.findViewById(R.id.playersTab);
        gamesTab = (Button)view.findViewById(R.id.gamesTab);
        subTabA = (Button)view.findViewById(R.id.subTabA);
        subTabB = (Button)view.findViewById(R.id.subTabB);
        controlsLayout = (LinearLayout)view.findViewById(R.id.controlsLayout);
        optionCheckBox = (CheckBox)view.findViewById(R.id.optionCheckBox);
        return view;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        backButton.setOnClickListener(this);
        // All seven adapters are created here, so the static helpers and reloadPage, which
        // dereference them, can only run after onViewCreated. The extra numbers passed to
        // ClanListAdapter are forwarded as given.
        entryAdapter = new ClanListAdapter(mainActivity, 4);
        pageAdapter = new GameListAdapter2(mainActivity);
        roomAdapter = new ClanListAdapter(mainActivity, 1, false);
        recentAdapter = new ClanListAdapter(mainActivity, 0, false);
        playerAdapter = new GameListAdapter(mainActivity);
        gameAdapter = new SearchListAdapter(mainActivity);
        matchAdapter = new MatchListAdapter(mainActivity);
        /*设置当前模式*/
        if (currentMode == 0)
            currentMode = 1;
        /*设置在线状态*/
        presenceGroup.check((mainActivity.settings.desiredStatus == Avatar2.ONLINE) ? R.id.presenceOnline : R.id.presenceOffline);
        // The listener is attached after the initial check above, so restoring the saved status
        // does not trigger onCheckedChanged and send a status change to the server.
        presenceGroup.setOnCheckedChangeListener(this);
        mainTab.setOnClickListener(this);
        onlineTab.setOnClickListener(this);
        roomTab.setOnClickListener(this);
        playersTab.setOnClickListener(this);
        gamesTab.setOnClickListener(this);
        subTabA.setOnClickListener(this);
        subTabB.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        // Same ordering as the radio group: the saved showAllClanWars value is applied before the
        // listener exists, so it is not reported as a user change.
        optionCheckBox.setChecked(mainActivity.settings.showAllClanWars);
        optionCheckBox.setOnCheckedChangeListener(new ToggleStateListener(this, 1));
        // Sets the page buttons from the current pageIndex and maxPage before the first setMode
        // call in onResume.
        updateNavigationButtons();
        listView.setOnItemClickListener(this);
    }
    
    @Override
    public final void onResume()
    {
        // Initializes the ad manager on the first resume where it is not yet initialized; later
        // resumes skip the call.
        super.onResume();
        /*激活数据会话*/
        if (!mainActivity.adManager.initialized)
            mainActivity.adManager.initialize2(mainActivity, false);
        // Every return to the screen starts on the first page. The group modes 3 and 4 are
        // recomputed from clanName because joining or leaving a group may have happened while
        // paused.
        pageIndex = 0;
        /*设置模式*/
        if (currentMode == 3 || currentMode == 4)
            setMode((mainActivity.settings.clanName != null) ? 4 : 3);
        else
            setMode(currentMode);
        // Called after setMode, whose reloadPage disabled the tabs, so the main tabs are usable
        // again right away.
        updateNavigationButtons();
        /*添加监听器*/
        mainActivity.gameClient.accountListeners.add(this);
        // A0 removes exactly this set of listeners, plus messageListener. Keep the two lists
        // matched, or the client keeps calling a fragment that is off screen.
        mainActivity.gameClient.stateListeners.add(this);
        mainActivity.onTeamUpdate.addListener(this);
        mainActivity.messageListener = this;
        mainActivity.gameClient.statusListeners.add(this);
        mainActivity.gameClient.matchListeners.add(this);
    }

    /**
     * Teardown that mirrors B0. messageListener is set to MainActivity.DEFAULT_MESSAGE_LISTENER, not null.
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        /*移除监听器*/
        mainActivity.gameClient.accountListeners.remove(this);
        mainActivity.gameClient.stateListeners.remove(this);
        mainActivity.onTeamUpdate.removeListener(this);
        mainActivity.messageListener = MainActivity.DEFAULT_MESSAGE_LISTENER;
        mainActivity.gameClient.statusListeners.remove(this);
        mainActivity.gameClient.matchListeners.remove(this);
        /*取消计时器*/
        cancelDelayTimer();
        // Both timers are stopped so no delayed reload or periodic request runs while the fragment
        // is not resumed.
        cancelRefreshTimer();
        // Cleared so the flag does not stay true while another screen is shown.
        ignoreCheckChanges = false;
    }

    @Override
    public final void onShutdownWarning(int seconds)
    {
    }

    @Override
    public final void onBatch(int[] ids, app.client.GameStatus[] statuses, Visibility[] icons, boolean[] flags, Region[] effects, Faction[] details, short[] values)
    {
        // The activity can be gone when a late callback arrives; in that case the data is dropped
        // rather than posted.
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        // The arrays are handed to UpdateTask unchanged and processed on the UI thread.
        activity.runOnUiThread(new UpdateTask(this, ids, statuses, icons, flags, effects, details, values, 1));
    }

    @Override
    public final void showMessage(String message, String buttonText, boolean showCancel)
    {
        //Empty
    }

    @Override
    public final void showError(String error)
    {
        //Empty
    }

    @Override
    public final void clearState()
    {
        // Same detach guard as the data callbacks; only the tab and page button states are
        // refreshed.
        if (mainActivity == null)
            return;
        updateNavigationButtons();
    }

    @Override
    public final void setBusy(boolean isBusy)
    {
        // The busy value is ignored; any busy change just re-evaluates the navigation buttons.
        updateNavigationButtons();
    }

    @Override
    public final void onIdleWarning(int position)
    {
    }

    @Override
    public final void onConnectionChange(int infoMask)
    {
    }

    @Override
    public final void onTimeout()
    {
    }

    @Override
    public final void onRefresh()
    {
    }
    
    @Override
    public final void onClick(View view)
    {
        // Each button maps to one action; after any branch, updateNavigationButtons at the end
        // re-enables the main tabs and recomputes the page buttons.
        if (view == backButton)
        {
            mainActivity.onBackPressed();
        }
        else if (view == mainTab)
        {
            setMode(1);
        }
        else if (view == onlineTab)
        {
            // The paged player list and the group screens need a login ticket; without one the
            // user is sent to login and the mode stays unchanged.
            if (mainActivity.settings.loginTicket == null)
                mainActivity.requireLogin();
            else
                setMode(2);
        }
        else if (view == roomTab)
        {
            // A user with a clan name goes to mode 4, anyone else to mode 3.
            if (mainActivity.settings.loginTicket == null)
                mainActivity.requireLogin();
            else
                setMode((mainActivity.settings.clanName == null) ? 3 : 4);
        }
        else if (view == playersTab)
        {
            setMode(5);
        }
        else if (view == gamesTab)
        {
            setMode(6);
        }
        else if (view == subTabA)
        {
            // subMode is set before setMode(6) so the mode 6 branch and reloadPage pick the
            // matching sub-list.
            subMode = 1;
            setMode(6);
        }
        else if (view == subTabB)
        {
            subMode = 2;
            setMode(6);
        }
        else if (view == actionButton)
        {
            // In the match sub-list this button opens screen 37; in every other list it reloads
            // the current page.
            if (currentMode == 6 && subMode == 2)
                mainActivity.setMode(37);
            else
                reloadPage();
        }
        else if (view == primaryButton)
        {
            // Modes 2, 4 and 3 each open an input dialog; the third argument of
            // DialogInputListener (2, 0 or 1) tells the listener which dialog produced the text.
            if (currentMode == 2)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(mainActivity.getString(R.string.prompt_complete_profile));
                final EditText input = new EditText(mainActivity);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(input);
                builder.setPositiveButton(mainActivity.getString(R.string.button_ok), new DialogInputListener(this, input, 2));
                builder.setNegativeButton(mainActivity.getString(R.string.button_cancel), null);
                AlertDialog dialog = builder.create();
                // The dialog is created first and then passed to DensityUtil to be prepared and
                // shown, instead of being shown by the builder.
                View decor = DensityUtil.prepareDialog(dialog, 8, 8);
                DensityUtil.showDialog(mainActivity, decor, dialog, 8);
            }
            else if (currentMode == 4)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(mainActivity.getString(R.string.prompt_complete_profile));
                final EditText input = new EditText(mainActivity);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(input);
                builder.setPositiveButton(mainActivity.getString(R.string.button_ok), new DialogInputListener(this, input, 0));
                builder.setNegativeButton(mainActivity.getString(R.string.button_cancel), null);
                AlertDialog dialog = builder.create();
                View decor = DensityUtil.prepareDialog(dialog, 8, 8);
                DensityUtil.showDialog(mainActivity, decor, dialog, 8);
            }
            else if (currentMode == 3)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(mainActivity.getString(R.string.prompt_commute_token));
                final EditText input = new EditText(mainActivity);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                // This dialog takes free text but caps it at 11 characters; the other two accept
                // digits only.
                input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                builder.setView(input);
                builder.setPositiveButton(mainActivity.getString(R.string.button_ok), new DialogInputListener(this, input, 1));
                builder.setNegativeButton(mainActivity.getString(R.string.button_cancel), null);
                AlertDialog dialog = builder.create();
                View decor = DensityUtil.prepareDialog(dialog, 8, 8);
                DensityUtil.showDialog(mainActivity, decor, dialog, 8);
            }
            else if (currentMode == 5)
            {
                // In mode 5 the button opens screen 27 with no dialog.
                mainActivity.setMode(27);
            }
            else if (currentMode == 6)
            {
                // Mode 6 also needs a login; subMode 1 opens screen 34, any other value opens
                // screen 36.
                if (mainActivity.settings.loginTicket != null)
                {
                    if (subMode == 1)
                    {
                        mainActivity.setMode(34);
                    }
                    else
                    {
                        // The static queueMode is assigned before the screen switch, so it is
                        // already 1 when screen 36 is opened.
                        QueueListFragment.queueMode = 1;
                        mainActivity.setMode(36);
                    }
                }
                else
                    mainActivity.requireLogin();
            }
        }
        else if (view == prevPageButton)
        {
            // Clamped at 0 after the step, so pressing previous on the first page reloads page 0
            // again.
            --pageIndex;
            if (pageIndex < 0)
                pageIndex = 0;
            reloadPage();
        }
        else if (view == nextPageButton)
        {
            // Clamped at maxPage; with maxPage 9 and pageIndex 9, next leaves pageIndex at 9 and
            // reloads it.
            ++pageIndex;
            if (pageIndex > maxPage)
                pageIndex = maxPage;
            reloadPage();
        }
        // Runs for every click, including ones that only showed a dialog or opened another screen.
        updateNavigationButtons();
    }

    @Override
    public final void onPurchaseRequested(String productId, boolean consumable, ClanRole reward, int stars, ClanRole promotion)
    {
        // Only the group screens depend on group membership, so only they are rebuilt here,
        // choosing 4 or 3 from the current clanName.
        if (mainActivity == null)
            return;
        if (currentMode == 4 || currentMode == 3)
            setMode((mainActivity.settings.clanName != null) ? 4 : 3);
    }

    @Override
    public final void onRoomInfo(int id, String name, CompetitionStatus status, int completed, int total, ArrayList first, ArrayList second, ArrayList third)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        // The lists are passed to PlayerListUpdater in the order third, first, second, after the
        // scalar arguments.
        activity.runOnUiThread(new PlayerListUpdater(this, status, id, name, completed, total, third, first, second, 1));
    }

    @Override
    public final boolean onFriendChatMessage(String message, int senderId, int receiverId)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return false;
        activity.runOnUiThread(new PlayerListUpdateRunnable(this, receiverId, 1));
        // Always returns false, and the receiverId is passed on as the new selected id.
        return false;
    }

    @Override
    public final void onStateChanged(int statusCode)
    {
        // Only status code 6 is acted on; every other code is ignored.
        if (statusCode == 6)
        {
            Activity activity = this.mainActivity;
            if (activity == null)
                return;
            activity.runOnUiThread(new DelegatingRunnable(this, 21));
        }
    }

    @Override
    public final void onGameInfo(GameStatus status, int timeLimitSeconds, int timeSpentSeconds, int totalPlayers, int activePlayers)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new ProgressUpdateTask(this, activePlayers, status, totalPlayers, timeLimitSeconds, timeSpentSeconds));
    }

    @Override
    public final void onStatusInfo(int totalGames, ListUpdate state, SlotStatus slotStatus)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        // totalGames, state and the kind 5 go to TaskRunnable; slotStatus is not used.
        activity.runOnUiThread(new TaskRunnable(this, totalGames, state, 5));
    }

    @Override
    public final void onProfileInfo(int id, String name, CompetitionStatus status, int completed, int total)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new RefreshTask2(this, id, name, status, completed, total, 1));
    }

    @Override
    public final void onControlMessage(int id)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new PlayerListUpdateRunnable(this, id, 0));
    }

    @Override
    public final void onSlotList(ArrayList games, int count, ListUpdate state)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new SlotListTask(this, state, count, games, 1));
    }

    @Override
    public final void onEntryList(int count, ArrayList players)
    {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new TaskRunnable(this, players, count, 4));
    }

    @Override
    public final void onRoomUpdated(CacheStats info, Set members, String first, String second, boolean firstFlag, boolean secondFlag, HashSet extra)
    {
    }

    @Override
    public final void onPlayersLoaded(ArrayList list)
    {
    }

    @Override
    public final void onSessionSync(GameSession session)
    {
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (group == presenceGroup)
        {
            // The old value is kept so a status change is sent only when the selection actually
            // differs from it.
            Avatar2 lastStatus = mainActivity.settings.desiredStatus;
            if (checkedId == R.id.presenceOnline)
                mainActivity.settings.desiredStatus = Avatar2.ONLINE;
            if (checkedId == R.id.presenceOffline)
                mainActivity.settings.desiredStatus = Avatar2.APPEAR_OFFLINE;
            // An id that matches neither button leaves desiredStatus unchanged, so nothing is
            // sent.
            if (lastStatus != mainActivity.settings.desiredStatus)
                mainActivity.gameClient.sendStatusChange(mainActivity.settings.desiredStatus);
        }
    }
    
    @Override
    public final void onReady()
    {
        // Same rebuild as onPurchaseRequested: a group screen is reloaded as 4 or 3 depending on
        // clanName.
        if (mainActivity == null)
            return;
        if (currentMode == 4 || currentMode == 3)
            setMode((mainActivity.settings.clanName != null) ? 4 : 3);
    }

    @Override
    public final void onClosed()
    {
        if (mainActivity == null)
            return;
        // On close a group screen always falls back to mode 3, whatever clanName holds.
        if (currentMode == 4 || currentMode == 3)
            setMode(3);
    }

    public final void reloadPage()
    {
        // Any running periodic refresh is stopped first; it is restarted at the end only for modes
        // 5 and 6.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // The loading text is shown and the tabs disabled until updateNavigationButtons re-enables
        // them; subTabA and subTabB are not re-enabled there.
        loadingView.setVisibility(View.VISIBLE);
        onlineTab.setEnabled(false);
        roomTab.setEnabled(false);
        playersTab.setEnabled(false);
        gamesTab.setEnabled(false);
        subTabA.setEnabled(false);
        subTabB.setEnabled(false);
        // Every reload schedules the 250 ms one-shot, replacing any one still pending.
        scheduleDelayedReload();
        if (currentMode == 1)
        {
            ArrayList<ServerEntry> entries = new ArrayList<ServerEntry>();
            GameSession session = mainActivity.gameClient.getSession();
            int lastUpdate;
            // The session's player list is read while holding session.lock, the monitor that other
            // users of that lock also take, and the entries are built into a local list before the
            // adapter is touched.
            synchronized (session.lock)
            {
                // In FFA_CLASSIC no entries are built, so the list is empty, but the sequence
                // number is still read and shown.
                if (session.mode != GameMode.FFA_CLASSIC)
                {
                    /*遍历数据会话用户列表*/
                    for (Player player : session.cells)
                    {
                        // Only players whose seen flag is set are listed.
                        if (player.seen)
                        {
                            ServerEntry entry = new ServerEntry();
                            // The account id is stored in ping; onItemClick later uses it as the
                            // friend id, and -1 or -2 there produces a message instead.
                            entry.ping = player.accountId;
                            entry.nameStr = player.nameStr;
                            // Marks the row of the logged-in account: it matches when the ids are
                            // equal and not -1. That row shows the local alias and colors instead
                            // of the session name.
                            entry.isValid = player.accountId == mainActivity.onConnectionLost.getAccountId() && player.accountId != -1;
                            if (entry.isValid)
                                entry.nameCs = DisplayUtils.colorizeText(mainActivity.settings.playerAlias, mainActivity.settings.getPlayerAliasColors());
                            else
                                entry.nameCs = DisplayUtils.colorizeText(player.nameStr, player.colors);
                            // Copied inside the lock from the player's session byte counter.
                            entry.timestamp = player.session.totalBytes;
                            entries.add(entry);
                        }
                    }
                }
                // Read under the same lock so the number matches the list just built.
                lastUpdate = session.sequenceNo;
            }
            /*更新适配器*/
            loadingView.setVisibility(View.GONE);
            // Shows the label followed by the sequence number, for example "Last update 42" when
            // sequenceNo is 42.
            statusText.setText(String.format("%s %d", getString(R.string.label_last_update), lastUpdate));
            entryAdapter.clear();
            entryAdapter.addAll(entries);
            entryAdapter.notifyDataSetChanged();
        }
        else if (currentMode == 2)
        {
            pageAdapter.clear();
            // The adapter offset is 100 times the page, matching the request below: pageIndex 3
            // asks for 100 entries starting at 300.
            pageAdapter.selectedPosition = 100 * pageIndex;
            pageAdapter.sortMode = 100;
            // The answer arrives through ResultCallback with code 10; mode 3 uses code 15 and mode
            // 4 a NotificationParams with 14.
            mainActivity.onConnectionLost.getFriends(100 * pageIndex, 100, new ResultCallback(this, 10));
        }
        else if (currentMode == 3)
        {
            recentAdapter.clear();
            mainActivity.onConnectionLost.getClanInvites(new ResultCallback(this, 15));
        }
        else if (currentMode == 4)
        {
            roomAdapter.clear();
            // The group member request uses the same 100-per-page offset, for example 200 on
            // pageIndex 2.
            mainActivity.onConnectionLost.getClanMembers(mainActivity.settings.clanName, 100 * pageIndex, new NotificationParams(this, 14));
        }
        else if (currentMode == 6)
        {
            loadingView.setVisibility(View.VISIBLE);
            gameAdapter.clear();
            matchAdapter.clear();
            /*请求页面*/
            if (subMode == 1)
                mainActivity.gameClient.requestArenaList(10 * pageIndex);
            else
                mainActivity.gameClient.requestTeamArenaList(10 * pageIndex);
            // The game lists page by 10 and show a one-based number: pageIndex 2 requests from
            // offset 20 and shows "3".
            pageNumberView.setText("" + (1 + pageIndex));
        }
        else if (currentMode == 5)
        {
            loadingView.setVisibility(View.VISIBLE);
            playerAdapter.clear();
            // Also passes the showAllClanWars setting so the server request follows the check box.
            mainActivity.gameClient.requestClanWarList(10 * pageIndex, mainActivity.settings.showAllClanWars);
            pageNumberView.setText("" + (1 + pageIndex));
        }
        /*启动刷新计时器*/
        if (currentMode == 5 || currentMode == 6)
            startRefreshTimer();
    }

    public final void updateNavigationButtons()
    {
        // Re-enables the four main tabs disabled by reloadPage.
        onlineTab.setEnabled(true);
        roomTab.setEnabled(true);
        playersTab.setEnabled(true);
        gamesTab.setEnabled(true);
        // With maxPage 0 both page buttons are disabled; with maxPage 9 next turns off on page 9
        // and previous on page 0.
        nextPageButton.setEnabled(pageIndex < maxPage);
        prevPageButton.setEnabled(pageIndex > 0);
    }

    public final void scheduleDelayedReload()
    {
        // Cancel and reschedule happen under one lock, so two quick reloads leave only one pending
        // task.
        synchronized (delayLock)
        {
            cancelDelayTimer();
            /*延迟计时器计划执行任务*/
            delayTimer = new Timer();
            // ReconnectTask runs once, 250 ms later, on the Timer's own thread, not the UI thread.
            delayTimer.schedule(new ReconnectTask(this, 4), 250L);
        }
    }

    public final void cancelDelayTimer()
    {
        synchronized (delayLock)
        {
            // Nulling the field after cancel marks that nothing is pending, so later cancels do
            // nothing.
            if (delayTimer != null)
            {
                delayTimer.cancel();
                delayTimer = null;
            }
        }
    }

    public final void startRefreshTimer()
    {
        synchronized (timerLock)
        {
            // Any earlier timer is cancelled first, so at most one periodic task runs.
            cancelRefreshTimer();
            refreshTimer = new Timer();
            // PlayerListRequestTask first runs after 1 second and then every second until
            // cancelled.
            refreshTimer.scheduleAtFixedRate(new PlayerListRequestTask(this), 1000L, 1000L);
        }
    }

    public final void cancelRefreshTimer()
    {
        synchronized (timerLock)
        {
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
    }

    public final void setMode(int mode)
    {
        // Only a change of mode resets the page; choosing the current mode again reloads the same
        // page.
        if (currentMode != mode)
            pageIndex = 0;
        currentMode = mode;
        /*重置样式*/
        mainTab.setBackgroundResource(R.drawable.panel_main);
        onlineTab.setBackgroundResource(R.drawable.panel_main);
        roomTab.setBackgroundResource(R.drawable.panel_main);
        playersTab.setBackgroundResource(R.drawable.panel_main);
        gamesTab.setBackgroundResource(R.drawable.panel_main);
        subTabA.setBackgroundResource(R.drawable.panel_main);
        subTabB.setBackgroundResource(R.drawable.panel_main);
        controlsLayout.setVisibility(View.GONE);
        pageNumberView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        presenceGroup.setVisibility(View.GONE);
        primaryButton.setVisibility(View.GONE);
        primaryButton.setEnabled(false);
        prevPageButton.setVisibility(View.GONE);
        nextPageButton.setVisibility(View.GONE);
        optionCheckBox.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        actionButton.setEnabled(false);
        // Cleared before the switch; only the branch that shows optionCheckBox sets it back to
        // true.
        ignoreCheckChanges = false;
        // The case is picked by the value Z_2.f returns for mode, and the nested switch below does
        // the same for subMode.
        switch (androidx.fragment.app.Z_2.f(mode))
        {
        case 0:
            currentAdapter = entryAdapter;
            mainTab.setBackgroundResource(R.drawable.panel_main_selected);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.label_update_status);
            actionButton.setEnabled(true);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.label_last_update));
            // No paging here, so both page buttons stay disabled.
            maxPage = 0;
            break;
        case 1:
            currentAdapter = pageAdapter;
            onlineTab.setBackgroundResource(R.drawable.panel_main_selected);
            pageNumberView.setVisibility(View.VISIBLE);
            pageNumberView.setText("1/10");
            statusText.setVisibility(View.GONE);
            presenceGroup.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.label_find_player);
            primaryButton.setEnabled(true);
            prevPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.label_update_status);
            actionButton.setEnabled(true);
            // Ten pages, indices 0 to 9, which is what the fixed "1/10" label shows.
            maxPage = 9;
            break;
        case 2:
            currentAdapter = recentAdapter;
            roomTab.setBackgroundResource(R.drawable.panel_main_selected);
            statusText.setVisibility(View.GONE);
            presenceGroup.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.label_find_room);
            primaryButton.setEnabled(true);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.label_update_status);
            actionButton.setEnabled(true);
            maxPage = 9;
            break;
        case 3:
            currentAdapter = roomAdapter;
            roomTab.setBackgroundResource(R.drawable.panel_main_selected);
            statusText.setVisibility(View.GONE);
            pageNumberView.setVisibility(View.VISIBLE);
            pageNumberView.setText("1/10");
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.label_create_room);
            primaryButton.setEnabled(true);
            presenceGroup.setVisibility(View.VISIBLE);
            prevPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.label_update_status);
            actionButton.setEnabled(true);
            maxPage = 9;
            break;
        case 4:
            currentAdapter = playerAdapter;
            playersTab.setBackgroundResource(R.drawable.panel_main_selected);
            statusText.setVisibility(View.GONE);
            pageNumberView.setVisibility(View.VISIBLE);
            pageNumberView.setText("1");
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.label_search);
            primaryButton.setEnabled(false);
            prevPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setVisibility(View.VISIBLE);
            optionCheckBox.setVisibility(View.VISIBLE);
            // Set after the check box is made visible, for as long as this list stays selected.
            ignoreCheckChanges = true;
            // No upper limit, so next stays enabled; the page number label shows only the current
            // page.
            maxPage = Integer.MAX_VALUE;
            break;
        case 5:
            controlsLayout.setVisibility(View.VISIBLE);
            // The primary button stays disabled in both sub-lists until the static refresh helpers
            // enable it from the reported search state.
            switch (androidx.fragment.app.Z_2.f(subMode))
            {
            case 0:
                currentAdapter = gameAdapter;
                subTabA.setBackgroundResource(R.drawable.panel_main_selected);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.label_filter);
                primaryButton.setEnabled(false);
                break;
            case 1:
                currentAdapter = matchAdapter;
                subTabB.setBackgroundResource(R.drawable.panel_main_selected);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.label_filter);
                primaryButton.setEnabled(false);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.label_rating_list);
                actionButton.setEnabled(false);
                break;
            }
            gamesTab.setBackgroundResource(R.drawable.panel_main_selected);
            statusText.setVisibility(View.GONE);
            pageNumberView.setVisibility(View.VISIBLE);
            pageNumberView.setText("1");
            prevPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setVisibility(View.VISIBLE);
            maxPage = Integer.MAX_VALUE;
            break;
        }
        // reloadPage runs before the adapter is installed; for the session list it fills the
        // adapter synchronously, while the others are filled later by callbacks.
        reloadPage();
        // Installing the adapter replaces the previous list, so onItemClick now reads from this
        // one.
        listView.setAdapter(currentAdapter);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The item comes from currentAdapter, so a tap maps to the list currently shown.
        Object info = currentAdapter.getItem(position);
        if (info instanceof ServerEntry)
        {
            ServerEntry entry = (ServerEntry)info;
            // -2 means the row has no friend to open; any other value up to -1 means no user.
            if (entry.ping == -2)
            {
                // The previous toast is cancelled before showing a new one, so repeated taps do
                // not queue messages.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(mainActivity, mainActivity.getString(R.string.message_no_friend), Toast.LENGTH_SHORT);
                toast.show();
            }
            else if (entry.ping <= -1)
            {
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(mainActivity, mainActivity.getString(R.string.message_no_user), Toast.LENGTH_SHORT);
                toast.show();
            }
            else
            {
                // The id, name and colored name are stored on the activity before switching to
                // screen 22.
                mainActivity.friendId = entry.ping;
                mainActivity.pendingToken = entry.nameStr;
                mainActivity.pendingText = entry.nameCs;
                mainActivity.setMode(22);
            }
        }
        else if (info instanceof Label)
        {
            // Label rows pass their text as pendingToken and open screen 25.
            Label entry = (Label)info;
            mainActivity.pendingToken = entry.text;
            mainActivity.setMode(25);
        }
    }

}
