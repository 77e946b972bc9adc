/*
 * Runs the app's single activity. It owns the settings, the network client, the local and
 * Bluetooth game links, ads, billing, sound and sensors, and it moves the user between screens by
 * swapping one fragment at a time into a shared container. Client and server callbacks are handed
 * to the UI thread as small runnables, and every screen change goes through setMode and then
 * applyMode, which records where back navigation returns to and saves settings when certain
 * screens are left. Settings get defaults in the constructor, are overwritten from preferences in
 * onCreate, and are written back during transitions. onResume joins the client's listener lists
 * and starts its worker thread; onPause leaves them and then pauses a local game, arms a delayed
 * disconnect, or shuts the connection down; onDestroy tears everything down.
 */
package software.torrozo.orborous.application;



import arena.ListUpdate;
import arena.MatchListener;
import arena.ArenaMode;
import arena.SlotStatus;

import sound.SoundManager;
import sound.PlaybackListener;

import bluetooth.BluetoothConnection;
import bluetooth.BluetoothServer;

import app.client.ClanListener;
import lobby.FilterCategory;
import lobby.GameStatus;

import controls.ControlSide;
import controls.Colors;
import controls.GameController;

import ads.AppSession;
import ads.AccountResponseHandler;
import ads.ResultCallback;
import ads.StatusListener;
import app.client.DailyQuestType;
import app.client.ItemType;
import ads.IntPair;
import lobby.LobbyStatusListener;
import ads.GameViewCallbacks;
import ads.AdManager;
import ads.AdType;
import ads.IapManager;
import ads.WebpDecoder;
import ads.ServerResponseHandler;
import ads.GameSettings;
import ads.RequestQueue;
import app.events.ErrorListener;
import ads.BackgroundStyle;

import dialogs.DialogUtil;

import ads.DisplayUtils;


import app.client.Avatar;
import app.client.ProfileIcon;
import app.client.ChatListener;
import app.client.ChatMode;
import app.client.ClanRole;
import app.client.GameSetupListener;
import app.client.GameHost;
import app.client.Color2;
import app.client.GameClient;
import app.client.GameMode;
import app.client.GameRoom;
import app.client.SizeClass;
import app.client.GameSession;
import app.client.MessageFilter;
import app.client.CacheStats;
import app.client.Avatar2;
import app.client.Region;
import app.client.Phase;
import app.client.InputMode;
import game.ViewMode;

import util.DensityUtil;
import util.Shared;

import analytics.ActionHandler;

import uimode.ClanWarState;

import logging.AppLogger;

import game.stats.StatsDatabaseHelper;

import app.protocol.PacketOutput;
import app.protocol.PacketChannel;
import app.protocol.JoinResult;
import app.protocol.PlayerAccountUpdate;
import app.protocol.PacketType;
import app.protocol.Packet;

import runnables.ActivityTask;

import app.ui2.AboutFragment;
import app.ui2.AccountFragment;
import app.ui2.CheckInFragment;
import app.ui2.MainActivityCallbacks;
import app.ui2.ArenaFragment;
import app.ui2.PatternEditorFragment;
import app.ui2.AvatarFragment;
import app.ui2.ActionTask;
import app.ui2.MessageListFragment;
import app.ui2.ClanInfoFragment;
import app.ui2.PlayerInfoFragment;
import app.ui2.AvatarSkinFragment;
import app.ui2.ClanMembersFragment;
import app.ui2.ClanSettingsFragment;
import app.ui2.ClanAuditFragment;
import app.ui2.CreateGameFragment;
import app.ui2.DefaultHandler;
import app.ui2.ImageShareFragment;
import app.ui2.DialogActionListener;
import app.ui2.DialogClickHandler;
import app.ui2.ActivityActionTask;
import app.ui2.FriendChatFragment;
import app.ui2.LobbyFragment3;
import app.ui2.LobbyFragment2;
import app.ui2.BluetoothDiscoveryFragment;
import app.ui2.QueueListFragment;
import app.ui2.LivesShopFragment;
import app.ui2.LeaderboardFragment;
import app.ui2.LobbyFragment;
import app.ui2.SettingsFragment2;
import app.ui2.GameLobbyFragment;
import app.ui2.GameSetupFragment;
import app.ui2.SettingsFragment;
import app.ui2.PlayerListFragment;
import app.ui2.PlayerDetailFragment;
import app.ui2.GameModeStatsFragment;
import app.ui2.PrivateGameFragment;
import app.ui2.CoinShopFragment;
import app.ui2.DailyQuestFragment;
import app.ui2.BetFragment;
import app.ui2.GameRoomFragment;
import app.ui2.SelectionListener;
import app.ui2.SelectionTouchListener;
import app.ui2.OrbXpShopFragment;
import app.ui2.CoinPurchaseFragment;
import app.ui2.SkinsFragment;
import app.ui2.PagedListFragment;
import app.ui2.CreateGameFragment2;
import app.ui2.StoreFragment;
import app.ui2.SystemUiListener;
import app.ui2.ToastRunnable;
import app.ui2.ArenaTeamFragment;
import app.ui2.UiUpdateRunnable;

import app.ui2.CallbackTask;
import sensor.ReconnectTask;

import competition.ArenaSize;

import app.notification.NotificationParams;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Z_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.internal.h_2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import software.torrozo.orborous.R;
import software.torrozo.orborous.views.GameView;

public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, SensorEventListener,
        ChatListener, ClanListener, MessageFilter, LobbyStatusListener, GameViewCallbacks, MatchListener, ErrorListener, GameSetupListener, GameHost, clanwar.ClanWarListener {
    /**
     * Shared fallback that the constructor puts into messageListener. onFriendChatMessage asks the
     * current listener whether it handled a friend chat line, so this object answers whenever no
     * screen has installed its own listener.
     */
    public static final DefaultHandler DEFAULT_MESSAGE_LISTENER = new DefaultHandler();
    /**
     * Set by requestPermissionsWithRationale when permissions are requested while gameMode is 40.
     * onPause then keeps the connection alive with a delayed disconnect, and onResume returns to
     * screen 40 before clearing the flag.
     */
    public boolean bluetoothPermissionRequested;
    public GameView gameView;
    /**
     * Looked up from the layout in onCreate. hideChat, onClick and updateLayout show, hide and
     * reposition it, so it must be bound before any of them runs.
     */
    public GameChatFragment chatFragment;
    public TextView statusText;
    public ImageButton chatButton;
    public ImageButton joinButton;
    public ImageButton actionButton;
    public LinearLayout buttonBar;
    public ImageView logoView;
    /**
     * The last toast shown by showMessage(int, String), kept so the next call can cancel it and
     * only one toast is on screen.
     */
    public Toast toast;
    public Display display;
    /**
     * Backs modeSpinner. onCreate fills it with the single default entry, and applyMode clears and
     * refills it the same way before showing the spinner.
     */
    public ArrayAdapter spinnerAdapter;
    public String versionName;
    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    public Spinner modeSpinner;
    /**
     * Built in onCreate from the session, the resources and the skins decoded from the cache
     * folder.
     */
    public ServerResponseHandler responseHandler;
    /**
     * The one settings object for the activity. It gets constructor defaults, then preference
     * values in onCreate, and applyMode saves it back. GameController is built over this same
     * instance, so changes here reach it directly.
     */
    public final GameSettings settings;
    public final GameClient gameClient;
    /**
     * Holds per-player chat channels and unread marks. setBusy and clearState clear it,
     * onFriendChatMessage appends to it under its monitor, and onDestroy drops its activity
     * target.
     */
    public final ServerResponseHandler stateCache;
    public final StatsDatabaseHelper networkHandler;
    /**
     * A set view over a ConcurrentHashMap, so ids can be added, removed and checked from several
     * threads without outside locking.
     */
    public final Set<Integer> blockedIds;
    /**
     * Also backed by a concurrent map. The applyMode branch that also clears the chat lists
     * empties it.
     */
    public final Set shownAlerts;
    /**
     * Listener registry that the activity joins in onResume and leaves in onPause. Request
     * failures in fetchAlerts and setAccountName are reported into it through Shared.notifyError.
     */
    public final NotificationParams onTeamUpdate;
    /**
     * Starts at -1, and setBusy and clearState set it back to -1, so -1 is its reset value.
     */
    public final AtomicLong onScoreUpdate;
    /**
     * Web-request session. It sends the /api/account requests, holds the signedIn flag and the
     * account id, and owns the executor that onDestroy shuts down.
     */
    public final AppSession onConnectionLost;
    /**
     * Built over the same settings and client. Touch, generic motion, gamepad keys and tilt
     * readings all reach it from this activity.
     */
    public final GameController gameController;
    public final R2.e_2 adHelper;
    public final AdManager adManager;
    public final IapManager billingManager;
    /**
     * These four queues start empty and are lock-free concurrent queues, so items can be added on
     * one thread and polled on another without extra synchronization.
     */
    public final ConcurrentLinkedQueue<Integer> levelUps;
    public final ConcurrentLinkedQueue<DailyQuestType> completedQuests;
    public final ConcurrentLinkedQueue<ItemType> pendingItems;
    public final ConcurrentLinkedQueue<IntPair> pendingAlerts;
    public final SoundManager soundPlayer;
    /**
     * Monitor that guards disconnectTimer. onPause arms the timer, and cancelDisconnectTimer and
     * shutdown drop it, all while holding this lock.
     */
    public final Object timerLock;
    /**
     * A non-null bluetoothServer or bluetoothClient marks a game played over Bluetooth.
     * resumeLocalGame and the pause branches in onPause and applyMode skip pausing such games, and
     * stopLocalConnections closes both.
     */
    public BluetoothServer bluetoothServer;
    public BluetoothConnection bluetoothClient;
    /**
     * Counter that starts at 1 rather than 0.
     */
    public final AtomicInteger requestCounter;
    /**
     * Set when permissions are requested from screen 14. onResume then returns to screen 14, and
     * onPause skips its pause and disconnect handling while it is set.
     */
    public boolean localPermissionRequested;
    /**
     * While set, onPause skips pausing and disconnecting, and onResume returns to screen 47.
     * onResume and the applyMode branch that resets the lobby clear it.
     */
    public boolean hostPermissionRequested;
    /**
     * Volatile so that a listener swapped in on one thread is seen on the thread delivering friend
     * chat. It is never null because the constructor fills it with the default listener.
     */
    public volatile MessageFilter messageListener;
    /**
     * Room hosted on this device. sendMatchRequest prefers it over the Bluetooth client, its
     * paused flag follows the local pause and resume logic, and stopLocalConnections stops it.
     */
    public GameRoom localServer;
    public ClanWarState privacyMode;
    /**
     * Starts at -1. applyMode passes it to FriendChatFragment as the friendID argument.
     */
    public int friendId;
    public String pendingToken;
    public CharSequence pendingText;
    public int connectState;
    public boolean gamePermissionRequested;
    public int unreadCount;
    /**
     * The current screen, starting at 1. applyMode assigns it only after building the new screen,
     * so inside applyMode it still names the screen being left.
     */
    public int gameMode;
    /**
     * The index sent with the CHALLENGE phase when the action button is pressed in its challenge
     * state.
     */
    public int friendRequestIndex;
    /**
     * Handed unchanged, possibly null, to ImageShareFragment as its arguments.
     */
    public Bundle detailArguments;
    public Bitmap savedBitmap;
    public final ToastRunnable backgroundTaskRunner;
    public int restartCount;
    public long lastSwitchTime;
    public int switchCount;
    public long lastPauseTime;
    /**
     * Selects what the action button does in onClick, through the value Z_2.f returns for it.
     */
    public int touchMode;
    /**
     * When true, the join button opens the lobby. When false, it shows the challenge dialog built
     * from searchingFor.
     */
    public boolean canJoin;
    /**
     * Volatile so that its null checks see the latest timer. Replacements and cancels happen only
     * under timerLock.
     */
    public volatile Timer disconnectTimer;
    /**
     * True from the end of onPause until the start of onResume. hideSystemUi and applyMode do
     * nothing while it is set.
     */
    public boolean paused;
    /**
     * Set when a local game without Bluetooth is paused by onPause or applyMode, and cleared by
     * resumeLocalGame. onResume uses it to pick screen 7 and show the paused text.
     */
    public boolean localGamePaused;
    public boolean recording;
    public ArrayList spinnerItems;
    public h_2 callbackManager;
    public String searchingFor;
    /**
     * Counts applyMode calls in progress. setMode runs its update at once only when this is
     * exactly 1 on the main thread.
     */
    public int transitionDepth;
    /**
     * Read by onPause together with the ad type to choose how long the connection is kept alive in
     * the background.
     */
    public boolean adShowing;
    /**
     * When set, applyMode shows the found-group dialog on entering certain screens, and
     * showFoundGroupDialog clears it.
     */
    public boolean pendingGroupDialog;
    public boolean shareInProgress;
    /**
     * Broadcast receiver that stopLocalConnections unregisters and clears.
     */
    public com.facebook.internal.c receiver;
    public Bitmap avatarBitmap;
    public int avatarIndex;
    /**
     * Both launchers are registered while the activity is constructed. registerForActivityResult
     * has to be called before the activity reaches STARTED, and a field initialized in the
     * constructor meets that rule.
     */
    public final ActivityResultLauncher permissionLauncher;
    public final ActivityResultLauncher enableBluetoothLauncher;
    /**
     * No-op listener used as the starting value of activeGameSetting, so that field starts
     * non-null.
     */
    public static final listeners.UpdateListener DEFAULT_POOL = () -> { };
    public volatile Object activeGameSetting = DEFAULT_POOL;
    public int listMode;
    public boolean overlaySuppressed;
    public boolean overlayBlocked;
    public boolean sdkSessionOpen;
    public int targetId;
    public final overlay.EventOverlay eventOverlay = new overlay.EventOverlay();

    public MainActivity() {
        // Builds the full default settings before onCreate reads preferences, so any key that is
        // missing or unreadable there keeps the value set here.
        GameSettings gameSettings = new GameSettings();
        // Each CacheStats slot on this queue is created here and then reused as a value in the
        // statsByMode map below, so the queue fields and the map entries are the same objects.
        RequestQueue modeOptions = new RequestQueue();
        modeOptions.sequenceCounter = new CacheStats();
        modeOptions.cacheQueue = new CacheStats();
        modeOptions.networkQueue = new CacheStats();
        modeOptions.cache = new CacheStats();
        modeOptions.network = new CacheStats();
        modeOptions.networkDispatchers = new CacheStats();
        modeOptions.cacheDispatcher = new CacheStats();
        modeOptions.finishedListeners = new CacheStats();
        modeOptions.waitingRequests = new CacheStats();
        modeOptions.responseDelivery = new CacheStats();
        modeOptions.currentRequests = new HashSet<>();
        gameSettings.requestQueue = modeOptions;
        gameSettings.statsByMode = new HashMap<>();
        gameSettings.soundEnabled = true;
        gameSettings.playerAlias = "";
        gameSettings.namesEnabled = true;
        gameSettings.avatarsEnabled = true;
        gameSettings.controlMode = Colors.NORMAL;
        gameSettings.speedControlMode = InputMode.HOLD;
        gameSettings.viewMode = ViewMode.NORMAL;
        gameSettings.buttonMode = ControlSide.LEFT;
        gameSettings.region = Region.US_EAST;
        Avatar defaultAvatar = Avatar.DEFAULT;
        gameSettings.singlePlayerAvatar = defaultAvatar;
        gameSettings.singlePlayerAvatar2 = defaultAvatar;
        gameSettings.multiPlayerAvatar = defaultAvatar;
        gameSettings.multiPlayerAvatar2 = defaultAvatar;
        gameSettings.customSkin1Id = 0;
        gameSettings.customSkin2Id = 0;
        // Chained assignment. FFA becomes both the settings' game mode and the key that the
        // cacheQueue slot is stored under below.
        GameMode defaultMode = gameSettings.gameMode = GameMode.FFA;
        gameSettings.gameSize = SizeClass.NORMAL;
        gameSettings.theme = BackgroundStyle.SPACE_DARK;
        gameSettings.bordersEnabled = false;
        gameSettings.stickSize = 50;
        gameSettings.stickMargin = 40;
        gameSettings.buttonSize = 50;
        gameSettings.buttonMargin = 20;
        gameSettings.difficulty = Color2.EASY;
        gameSettings.numberPlayersSP = 18;
        gameSettings.delayDisconnect = true;
        gameSettings.maxPlayersPub = 7;
        gameSettings.maxPlayersChat = 20;
        gameSettings.maxPlayersPriv = 21;
        gameSettings.minPlayersPriv = 7;
        gameSettings.pubGameName = "";
        gameSettings.privGameName = "";
        gameSettings.chatName = "";
        gameSettings.loginTicket = null;
        gameSettings.accountName = "";
        gameSettings.googleProfilePicUrl = null;
        gameSettings.userSignedInToGoogle = false;
        gameSettings.dontShowFindingGroupsWarning = false;
        gameSettings.specialEffectsEnabled = true;
        gameSettings.inGameChatEnabled = true;
        gameSettings.desiredStatus = Avatar2.ONLINE;
        gameSettings.clanName = null;
        gameSettings.showClanNames = true;
        gameSettings.showLevels = true;
        gameSettings.chatMode = ChatMode.PUBLIC;
        gameSettings.clanRole = ClanRole.INVALID;
        gameSettings.gameDuration = 300;
        gameSettings.colorBlind = false;
        gameSettings.dontShowFfaClassicRules = false;
        gameSettings.cwMode = FilterCategory.ALL;
        gameSettings.arenaMode = ArenaMode.ONE_V_ONE;
        gameSettings.teamArenaSize = ArenaSize.TWO_V_TWO;
        gameSettings.cwSize = SizeClass.TINY;
        gameSettings.showAllClanWars = true;
        gameSettings.controlOpacity = 1.0F;
        gameSettings.desiredLocaleLanguage = null;
        gameSettings.desiredLocaleCountry = null;
        gameSettings.useCustomAvatar = false;
        gameSettings.useCustomAvatar2 = false;
        gameSettings.skinUrlBase = "https://s3.amazonaws.com/example-skins/";
        gameSettings.challengesEnabled = true;
        // The alias color array is also held in aliasColors so Arrays.fill further down can set
        // all 16 entries to -1 after the map is built. onCreate later reads each entry from its
        // own preference key, again with -1 as the default.
        byte[] aliasColors = gameSettings.playerAliasColors = new byte[16];
        gameSettings.namePresets = new String[10];
        // Ten zero-length arrays, so every name preset starts with no colors rather than a null
        // entry.
        gameSettings.nameColorPresets = new byte[10][0];
        gameSettings.downloadSkins = true;
        gameSettings.currentFbToken = "";
        gameSettings.extraLabel = "";
        // Replaces the empty map assigned earlier. It ends with ten entries: a null key plus nine
        // GameMode keys, each bound to one CacheStats from modeOptions.
        HashMap modeMap = new HashMap<>();
        gameSettings.statsByMode = modeMap;
        // HashMap accepts a null key, so a lookup with no mode resolves to the sequenceCounter
        // slot.
        modeMap.put(null, modeOptions.sequenceCounter);
        modeMap.put(defaultMode, modeOptions.cacheQueue);
        modeMap.put(GameMode.FFA_CLASSIC, modeOptions.networkQueue);
        modeMap.put(GameMode.CTF, modeOptions.networkDispatchers);
        modeMap.put(GameMode.DOMINATION, modeOptions.cacheDispatcher);
        modeMap.put(GameMode.TEAMS, modeOptions.cache);
        modeMap.put(GameMode.TEAMS_TIME, modeOptions.network);
        modeMap.put(GameMode.FFA_TIME, modeOptions.finishedListeners);
        modeMap.put(GameMode.SURVIVAL, modeOptions.waitingRequests);
        modeMap.put(GameMode.SOCCER, modeOptions.responseDelivery);
        Arrays.fill(aliasColors, (byte) -1);
        this.settings = gameSettings;
        // These collaborators receive this activity before onCreate has run, so at that moment
        // every view field on it is still null.
        this.gameClient = new GameClient(this);
        ServerResponseHandler cache = new ServerResponseHandler();
        cache.context = new ArrayList<>();
        cache.target = this;
        this.stateCache = cache;
        // Stats database helper opened with version 1 and closed in onDestroy.
        this.networkHandler = new StatsDatabaseHelper(this, 1);
        this.blockedIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.shownAlerts = Collections.newSetFromMap(new ConcurrentHashMap<>());
        NotificationParams registry = new NotificationParams(16, false);
        registry.target = new ConcurrentLinkedQueue<>();
        this.onTeamUpdate = registry;
        // -1 is the same value that setBusy and clearState restore.
        this.onScoreUpdate = new AtomicLong(-1L);
        this.onConnectionLost = new AppSession(this);
        this.gameController = new GameController(this.settings, this.gameClient, this);
        this.adHelper = new R2.e_2();
        this.adManager = new AdManager(this, adHelper);
        this.billingManager = new IapManager(this);
        this.levelUps = new ConcurrentLinkedQueue<>();
        this.completedQuests = new ConcurrentLinkedQueue<>();
        this.pendingItems = new ConcurrentLinkedQueue<>();
        this.pendingAlerts = new ConcurrentLinkedQueue<>();
        this.soundPlayer = new SoundManager();
        this.timerLock = new Object();
        this.bluetoothServer = null;
        this.bluetoothClient = null;
        this.requestCounter = new AtomicInteger(1);
        this.localPermissionRequested = false;
        this.hostPermissionRequested = false;
        // The default listener stands in until a screen installs its own, so the
        // volatile field is never null.
        this.messageListener = DEFAULT_MESSAGE_LISTENER;
        this.localServer = null;
        // Starting privacy state, PRIVATE_GAME, until something sets another.
        this.privacyMode = ClanWarState.PRIVATE_GAME;
        this.friendId = -1;
        this.pendingToken = "";
        this.pendingText = null;
        this.connectState = 1;
        this.gamePermissionRequested = false;
        this.unreadCount = 0;
        // The activity starts on screen 1, so the first applyMode to any other value is never
        // skipped as a repeat.
        this.gameMode = 1;
        this.friendRequestIndex = -1;
        this.detailArguments = null;
        this.savedBitmap = null;
        this.backgroundTaskRunner = new ToastRunnable(this, 3);
        this.restartCount = 1;
        this.lastSwitchTime = 0L;
        this.switchCount = 0;
        this.lastPauseTime = 0L;
        this.touchMode = 1;
        this.canJoin = true;
        this.disconnectTimer = null;
        this.paused = false;
        this.localGamePaused = false;
        this.recording = false;
        this.spinnerItems = null;
        this.callbackManager = null;
        this.searchingFor = "";
        this.transitionDepth = 0;
        this.adShowing = false;
        this.pendingGroupDialog = false;
        this.shareInProgress = false;
        this.receiver = null;
        this.avatarBitmap = null;
        this.avatarIndex = 0;
        // Results from the permission request go to MainActivityCallbacks with selector 3, and
        // results from the started activity go to selector 4.
        ActivityResultContracts.RequestMultiplePermissions imageContract = new ActivityResultContracts.RequestMultiplePermissions();
        this.permissionLauncher = registerForActivityResult(imageContract, new MainActivityCallbacks(this, 3));
        ActivityResultContracts.StartActivityForResult permissionContract = new ActivityResultContracts.StartActivityForResult();
        this.enableBluetoothLauncher = registerForActivityResult(permissionContract, new MainActivityCallbacks(this, 4));
        Logger logger = Logger.getLogger("orborous");
        // Logging is switched off under the AppLogger class lock for the whole process.
        synchronized (AppLogger.class) {
            logger.setLevel(Level.OFF);
        }
    }

    @Override
    public final void onConnectionChange(int status) {
        // Acts only when Z_2.f returns 5 for the status. The runnable goes through runOnUiThread,
        // so its work happens on the UI thread whatever thread calls this.
        if (Z_2.f(status) == 5) {
            runOnUiThread(new ToastRunnable(this, 2));
        }
    }

    /**
     * ORs the immersive-sticky, layout-hide-navigation, fullscreen and hide-navigation flags into
     * the decor view's current flags, so flags already set stay set. It also adds the window's
     * fullscreen flag. It is skipped while paused and called again on focus gain and on several
     * screen changes.
     */
    public final void hideSystemUi() {
        if (this.paused) {
            return;
        }

        // Any failure is logged, and the window keeps whatever flags it had.
        try {
            int visibility = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    @Override
    public final void setBusy(boolean clearAuthTicket) {
        if (clearAuthTicket) {
            this.stateCache.clearChannels();
            this.onScoreUpdate.set(-1L);
            final GameSession gameState = this.gameClient.getSession();
            // Holding the session lock makes the six resets appear as one change to any reader
            // that takes the same lock.
            synchronized (gameState.lock) {
                gameState.xpKnown = false;
                gameState.experience = 0L;
                gameState.level = 0;
                gameState.nextLevelTime = 0L;
                gameState.rank = 0;
                gameState.rankTime = 0L;
            }
            this.gameClient.kickClientByName(this.settings.loginTicket);
            this.fetchAlerts(this.settings.loginTicket, null);
        }
    }

    @Override
    public final void showMessage(String name, String message, boolean party) {
        // Only party messages are shown; any other message is dropped here.
        if (party) {
            runOnUiThread(new ActionTask(this, name, message, 0));
        }
    }

    /**
     * Also clears the static custom avatars on GameView, which are shared by every view instance.
     * adManager.blocked is cleared here and set again by onRefresh.
     */
    @Override
    public final void clearState() {
        this.stateCache.clearChannels();
        this.onScoreUpdate.set(-1L);
        // The client is disconnected before the custom skin settings are reset. The zeroed ids
        // make getCustomSkin1Id and getCustomSkin2Id return 0 afterwards.
        this.gameClient.disconnect();
        final GameSettings settings = this.settings;
        settings.useCustomAvatar = false;
        settings.useCustomAvatar2 = false;
        settings.customSkin1Id = 0;
        settings.customSkin2Id = 0;
        // Clearing these statics affects every GameView; onCreate loads them again through
        // loadCustomSkin.
        GameView.backgroundBitmap = null;
        GameView.gridBitmap = null;
        this.adManager.blocked = false;
    }

    @Override
    public final void onGameChat(int playerID, String alias, byte[] nameColor, String monumentName, int team) {
        // These callbacks hand only their first int to a UiUpdateRunnable, with selectors 6, 1, 4,
        // 3 and 5 in turn, and run it on the UI thread. Their other arguments are not used here.
        runOnUiThread(new UiUpdateRunnable(playerID, 6, this));
    }

    @Override
    public final void onIdleWarning(int playerID) {
        runOnUiThread(new UiUpdateRunnable(playerID, 1, this));
    }

    @Override
    public final void onPrivateChat(int numPlayers, int numPlayersMax, String gameName, String leaderName) {
        runOnUiThread(new UiUpdateRunnable(numPlayers, 4, this));
    }

    @Override
    public final void onPurchaseRequested(String gameName, boolean newRules, ClanRole clanRole, int clanElo, ClanRole clanLeaderRole) {
    }

    @Override
    public final void onChatMessage(int playerID, int numPlayersMax, String gameName, byte[] gameModeData, String leaderName, ChatMode roomType, ClanRole clanRole) {
        runOnUiThread(new UiUpdateRunnable(playerID, 3, this));
    }

    @Override
    public final void onShutdownWarning(int mode) {
        runOnUiThread(new UiUpdateRunnable(mode, 5, this));
    }

    @Override
    public final void onGameInfo(GameStatus scoreType, int value, int value1, int maxScore, int maxScore1) {
    }

    @Override
    public final void onRefresh() {
        // A redeemed purchase blocks ads and shows the purchase dialog. clearState unblocks them.
        this.adManager.blocked = true;
        // The dialog body repeats the success text and adds the reconnect notice. The OK button
        // goes to DialogActionListener selector 5.
        runOnUiThread(() -> DialogUtil.show(this, this.getString(R.string.purchase_successful), this.getString(R.string.purchase_successful) + " " + this.getString(R.string.reconnect_to_update),
                this.getString(R.string.ok), new DialogActionListener(this, 5)));
    }

    /** A friend's chat line from the game server (FRIEND_CHAT_MESAGE): the text, the sender's and the receiver's account ids. */
    @Override
    public final void onFriendChatLine(String text, int senderId, int receiverId) {
        // The boolean result is discarded, so a line for an account that is neither sender nor
        // receiver is silently ignored.
        onFriendChatMessage(text, senderId, receiverId);
    }

    @Override
    public final boolean onFriendChatMessage(String message, int playerID, int receiverID) {
        if (receiverID != this.onConnectionLost.getAccountId() && playerID != this.onConnectionLost.getAccountId()) {
            return false;
        }

        final ServerResponseHandler cache = this.stateCache;

        // Synchronizing on the cache object makes get-or-create and append one step for any other
        // code that locks the same cache.
        synchronized (cache) {
            cache.getOrCreateChannel(playerID).appendMessage(message);
        }

        // No null check is needed because messageListener always holds a listener. A screen that
        // shows this conversation can return true to avoid the unread mark.
        if (!this.messageListener.onFriendChatMessage(message, playerID, receiverID)) {
            this.stateCache.setUnread(playerID);
        }

        return true;
    }

    @Override
    public final void showError(final String message) {
        // Hands the text to an ActivityTask with selector 13 on the UI thread, so callers on any
        // thread can report errors.
        this.runOnUiThread(new ActivityTask(this, 13, message));
    }

    @Override
    public final void onStateChanged(int mode) {
        // Maps the state to a screen through setMode, using the value Z_2.f returns for it. Values
        // outside 0 to 9 change nothing.
        switch (Z_2.f(mode)) {
            case 0:
                this.setMode(2);
                break;

            case 1:
                this.setMode(42);
                break;

            case 2:
                this.setMode(4);
                break;

            case 3:
                this.setMode(3);
                break;

            case 4:
                this.setMode(5);
                break;

            case 5: {
                // For the value 5, the screen stays as it is when gameMode is one of the listed
                // values; otherwise it moves to 7. For example, with gameMode 18 the user stays
                // put, while with gameMode 2 they move to screen 7.
                switch (this.gameMode) {
                    case 18:
                    case 40:
                    case 49:
                    case 50:
                    case 48:
                    case 28:
                    case 21:
                    case 13:
                    case 22:
                    case 19:
                    case 20:
                    case 24:
                    case 35:
                    case 46:
                    case 41:
                    case 25:
                    case 12:
                    case 10:
                    case 33:
                    case 29:
                    case 31:
                    case 44:
                    case 32:
                    case 34:
                    case 27:
                    case 38:
                    case 37:
                    case 36:
                        break;

                    default:
                        this.setMode(7);
                        break;
                }

                break;
            }

            case 6:
                this.setMode(9);
                break;

            case 7:
                this.setMode(11);
                break;

            case 8:
                this.setMode(8);
                break;

            case 9:
                this.setMode(6);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onClosed() {
        // Same action as onReady: the client kicks by the stored login ticket.
        final String loginTicket = this.settings.loginTicket;

        this.gameClient.kickClientByName(loginTicket);
    }

    /**
     * duration goes straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG. The previous toast is cancelled first so messages replace each other
     * instead of queueing.
     */
    public final void showMessage(final int duration, final String message) {
        if (this.toast != null) {
            this.toast.cancel();
        }

        this.toast = Toast.makeText(this, message, duration);
        this.toast.show();
    }

    public final void hideChat() {
        // Hides the chat fragment and the logo only when the chat is visible, then always shows
        // the button bar, undoing what the chat button in onClick does. The manager check throws
        // IllegalStateException when the fragment belongs to another FragmentManager, as
        // FragmentTransaction.hide would. commitAllowingStateLoss lets the hide go through even
        // after state has been saved, where commit would throw.
        if (this.chatFragment.isVisible()) {
            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final androidx.fragment.app.Fragment fragment = this.chatFragment;
            final FragmentManager attachedManager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
            if (attachedManager != null && attachedManager != fragmentManager) {
                throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                        + fragment.toString() + " is already attached to a FragmentManager.");
            }
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
            this.logoView.setVisibility(View.GONE);
        }

        this.buttonBar.setVisibility(View.VISIBLE);
    }

    public final void connectWithProgress(final String name, final int roomType, final StatusListener action) {
        // The progress dialog is modal and not cancelable, so back cannot dismiss it; closing it
        // rests with the CallbackTask that receives both the dialog and the caller's action as
        // coinPurchase's completion. The dialog is shown before the request starts, so a
        // completion that arrives quickly already finds it on screen.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle(this.getString(R.string.connecting_title));
        pd.setMessage(this.getString(R.string.please_wait));
        pd.setIndeterminate(true);
        pd.setCancelable(false);

        final CallbackTask completion = new CallbackTask(this, pd, action, 0);

        pd.show();
        this.onConnectionLost.coinPurchase(name, roomType, completion);
    }

    public final int getCustomSkin1Id() {
        final GameSettings settings = this.settings;

        // Returns the stored id only while useCustomAvatar is on, otherwise 0. For example,
        // useCustomAvatar false with customSkin1Id 812 gives 0. getCustomSkin2Id applies the same
        // rule to the second slot and useCustomAvatar2.
        return settings.useCustomAvatar ? settings.customSkin1Id : 0;
    }

    public final int getCustomSkin2Id() {
        final GameSettings settings = this.settings;

        return settings.useCustomAvatar2 ? settings.customSkin2Id : 0;
    }

    @Override
    public final void onReady() {
        final String loginTicket = this.settings.loginTicket;

        // Same action as onClosed: the client kicks by the stored login ticket.
        this.gameClient.kickClientByName(loginTicket);
    }

    public final void showClanDialog() {
        // Asks for a password in a plain-text EditText. OK passes the field to DialogClickHandler
        // selector 1, and Cancel only closes. The dialog is shown through DensityUtil rather than
        // through alertDialog.show.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(this.getString(R.string.enter_password));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        alert.setPositiveButton(this.getString(R.string.ok), new DialogClickHandler(this, input, 1));
        alert.setNegativeButton(this.getString(R.string.cancel), null);

        final AlertDialog alertDialog = alert.create();

        DensityUtil.showDialog(this, DensityUtil.prepareDialog(alertDialog, 8, 8), alertDialog, 8);
    }

    public final void registerTiltSensor() {
        // Registers this activity for the first accelerometer at game rate, so readings arrive in
        // onSensorChanged. If the device has no accelerometer, get(0) throws and the exception is
        // logged, leaving tilt control without input. onPause and applyMode unregister the
        // listener.
        try {
            final SensorManager sensorMgr = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            sensorMgr.registerListener(this, (Sensor) sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0), SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public final void fetchAlerts(final String ticket, final ResultCallback completion) {
        // The reply goes to an ActionHandler with selector 8 that wraps the caller's completion,
        // which may be null, as setBusy passes it.
        final ActionHandler alertsCompletion = new ActionHandler(completion, 8);
        final AppSession api = this.onConnectionLost;

        try {
            // The ticket is URL-encoded as UTF-8, and versionName is sent as ClientVersion. A null
            // ticket makes URLEncoder.encode throw, so no request goes out and the failure is
            // reported into onTeamUpdate through Shared.notifyError.
            api.sendRequest("/api/account/GetAlerts",
                    "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(ticket, "UTF-8") + "&ClientVersion=" + api.activity.versionName,
                    1, alertsCompletion);
        } catch (Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to alerts stats. "), api.activity.onTeamUpdate);
        }
    }

    public final boolean requestPermissionsWithRationale(final String title, final String[] accessNeeded) {
        // Returns false after showing an explanation dialog when Android says a rationale should
        // be shown for any requested permission; the dialog's OK button hands the array to
        // DialogClickHandler selector 0. Otherwise it flags which screen asked and calls
        // ActivityCompat.requestPermissions with request code 0, returning true. With a null
        // title, no rationale is checked and the request goes out at once.
        boolean permsNeeded = false;

        if (title != null) {
            for (String perm : accessNeeded) {
                final int sdkInt = Build.VERSION.SDK_INT;
                boolean showRationale = false;

                // POST_NOTIFICATIONS exists only from API 33, so on older systems it never counts
                // toward a rationale. shouldShowRequestPermissionRationale is only called from API
                // 23, the level where it was added.
                if (sdkInt >= 33 || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", perm)) {
                    if (sdkInt >= 32) {
                        showRationale = shouldShowRequestPermissionRationale(perm);
                    } else if (sdkInt == 31) {
                        showRationale = shouldShowRequestPermissionRationale(perm);
                    } else if (sdkInt >= 23) {
                        showRationale = shouldShowRequestPermissionRationale(perm);
                    }
                }

                // The OR accumulates, so one permission that needs a rationale is enough. For
                // example, if location needs one and Bluetooth does not, the dialog is shown and
                // nothing is requested yet.
                permsNeeded |= showRationale;
            }
        }

        if (permsNeeded) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle(this.getString(R.string.give_permission));
            alertDialog.setMessage(title);
            alertDialog.setPositiveButton(this.getString(R.string.ok), new DialogClickHandler(this, accessNeeded, 0));
            alertDialog.setNegativeButton(this.getString(R.string.cancel), null);
            alertDialog.show();
            return false;
        }

        // The flags are set before the request because the system permission dialog pauses this
        // activity. onPause reads them to keep the connection alive, and onResume reads them to
        // return to the screen that asked.
        if (this.gameMode == 7) {
            this.gamePermissionRequested = true;
        }

        if (this.gameMode == 14) {
            this.localPermissionRequested = true;
        }

        if (this.gameMode == 40) {
            this.bluetoothPermissionRequested = true;
        }

        androidx.core.app.ActivityCompat.requestPermissions(this, accessNeeded, 0);
        return true;
    }

    public final void sendMatchRequest(final CacheStats gameModeType, final HashSet roomGamemodeFilters, final int minLevel, final long minWager, final int maxLevel, final long maxWager) {
        // Builds the match request and sends it over whichever local link exists. The hosted room
        // is tried first, then the Bluetooth client as encoded bytes. With neither link, the
        // request is built and nothing is sent.
        final PlayerAccountUpdate matchRequest = new PlayerAccountUpdate();

        // The timestamp is taken from the client channel's count at the moment the request is
        // built.
        matchRequest.timestamp = this.gameClient.channel.getCount();

        matchRequest.hasStats = true;
        matchRequest.stats = gameModeType;
        matchRequest.hasAvatars = true;
        matchRequest.avatars = roomGamemodeFilters;
        matchRequest.hasTimer = true;
        // minLevel and minWager fill timerStep and timerValue, and maxLevel and maxWager fill
        // counter and sequence. Only the stats, avatars and timer groups are flagged present; the
        // other four flags are set to false just below.
        matchRequest.timerStep = minLevel;
        matchRequest.timerValue = minWager;
        matchRequest.counter = maxLevel;
        matchRequest.sequence = maxWager;

        matchRequest.hasNames = false;
        matchRequest.hasQuestType = false;
        matchRequest.hasOptions = false;
        matchRequest.hasStamp = false;

        GameRoom server = this.localServer;
        if (server != null) {
            server.send(matchRequest);
        } else {
            BluetoothConnection client = this.bluetoothClient;

            if (client != null) {
                client.write(matchRequest.encode(new PacketOutput()));
            }
        }
    }

    public final void setAccountName(final String accountName) {
        // Sends SetName with the ticket and the new name, both URL-encoded, and routes the reply
        // to an ActionHandler with selector 11 built on this activity. A null ticket or name
        // throws inside encode and is reported through notifyError, so nothing is sent.
        final AppSession api = this.onConnectionLost;

        try {
            api.sendRequest("/api/account/SetName",
                    "Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") + "&Name=" + URLEncoder.encode(accountName, "UTF-8")
                            + "&Version=69", 1, new ActionHandler(this, 11));
        } catch (Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to set name. "), api.activity.onTeamUpdate);
        }
    }

    public final void setMode(final int newMode) {
        // Every screen change goes through here. On the main thread inside exactly one applyMode
        // call, runOnUiThread runs the update immediately. From any other thread, or on the main
        // thread outside applyMode, the update is posted to the main looper and runs after the
        // caller returns. For example, onBackPressed with transitionDepth 0 posts setMode(2)
        // rather than switching inside the back handler.
        final UiUpdateRunnable uiRunner = new UiUpdateRunnable(newMode, 0, this);

        if (Looper.myLooper() == Looper.getMainLooper() && this.transitionDepth == 1) {
            this.runOnUiThread(uiRunner);
        } else {
            (new Handler(Looper.getMainLooper())).post(uiRunner);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9001 is treated as a sign-in result. Every result, that one included,
        // is also forwarded to callbackManager when one is set.
        if (requestCode == 9001) {
            final AppSession api = this.onConnectionLost;
            C0.e_2 signInApi = V1.h_2.a;
            Status canceled = Status.v;
            U1.c result;

            // Missing intent data is read as a cancelled sign-in. An intent without an account
            // uses its own status if it has one, otherwise the cancelled status, and an intent
            // with an account is a success.
            if (data == null) {
                result = new U1.c(null, canceled);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount account = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (account == null) {
                    result = new U1.c(null, status != null ? status : canceled);
                } else {
                    result = new U1.c(account, Status.t);
                }
            }

            Status resultStatus = result.p;
            GoogleSignInAccount resultAccount;
            app.tasks.PendingTask task;

            // A status code of zero or less together with an account counts as success. Anything
            // else becomes a failed task carrying that status, so getResult below throws.
            if (resultStatus.p <= 0 && (resultAccount = result.q) != null) {
                task = D2.b_2.f(resultAccount);
            } else {
                task = D2.b_2.e(b2.F_2.n(resultStatus));
            }

            try {
                GoogleSignInAccount signInAccount = (GoogleSignInAccount) task.getResult(Z1.d.class);

                try {
                    // replaceFirst rewrites an existing size parameter, or, when there is none,
                    // matches the end of the string and appends one. A URL ending in
                    // photo.jpg?sz=96 becomes photo.jpg?sz=256, and one ending in photo.jpg gains
                    // ?sz=256. A failure here only loses the picture URL; the login call below
                    // still runs.
                    api.activity.settings.googleProfilePicUrl = signInAccount.u.toString().replaceFirst("(\\?sz=[0-9]+)|$", "?sz=256");
                } catch (Exception e) {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }

                api.googleLogin(signInAccount.r);
            } catch (Z1.d e) {
                // On failure the session is marked as not signed in, and the failure code and
                // message are passed with party set to true, so showMessage actually displays
                // them.
                api.signedIn = false;
                api.activity.showMessage("signInResult failed code=" + e.p.p + " / " + e.getMessage(), e.toString(), true);
            }
        }

        if (this.callbackManager != null) {
            this.callbackManager.a(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // An open chat panel takes the back press first and closes without changing screens.
        if (this.chatFragment.isVisible()) {
            hideChat();
            return;
        }

        // The branch comes from the value Z_2.f returns for the current screen. Most branches go
        // to a fixed screen, several return to the returnMode that applyMode stored on a fragment
        // class when that screen was entered, and the leave branch sends a packet instead of
        // switching.
        switch (Z_2.f(this.gameMode)) {
            case 1:
                // Pops the fragment back stack and then lets the platform run its own back
                // handling for the activity.
                this.getSupportFragmentManager().popBackStack();
                super.onBackPressed();
                break;

            case 2:
                this.setMode(2);
                break;

            case 3:
                this.setMode(2);
                break;

            case 4:
                this.setMode(2);
                break;

            case 5: {
                final GameClient client = this.gameClient;
                // The client lock keeps the state check and the write together, so the leave
                // packet is only sent while the client is in state 9 or 10.
                synchronized (client) {
                    if (client.state == 9 || client.state == 10) {
                        final PacketOutput writer = new PacketOutput();
                        final PacketChannel connection = client.channel;
                        final int sessionId = connection.getCount();
                        byte[] message = null;

                        try {
                            // The packet is a GROUP_LOBBY_LEAVE header written with the channel's
                            // current count as its int.
                            Packet.writeHeaderWithInt(writer, PacketType.GROUP_LOBBY_LEAVE, sessionId);
                            message = writer.buffer.toByteArray();
                        } catch (Exception e) {
                            AppLogger.log(Level.SEVERE, "Exception occurred writing data. " + e.toString(), e);
                        }

                        connection.write(message);
                    }
                }

                break;
            }

            case 6:
                // In client state 8 or 6, leaving asks for confirmation: Yes runs
                // DialogActionListener selector 8, and No keeps the user in place. In any other
                // state, back goes straight to screen 2.
                if (this.gameClient.state == 8 || this.gameClient.state == 6) {
                    (new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.getString(R.string.are_you_sure))
                            .setMessage(this.getString(R.string.leave_game_question)).setPositiveButton(this.getString(R.string.yes), new DialogActionListener(this, 8))
                            .setNegativeButton(this.getString(R.string.no), null).show();
                } else {
                    this.setMode(2);
                }
                break;

            case 7:
                this.setMode(5);
                break;

            case 8:
                this.setMode(7);
                break;

            case 9:
                // applyMode sets this when the leaderboard opens: 7 and 2 are stored as they are,
                // and 9 and 11 are folded into 7.
                this.setMode(LeaderboardFragment.returnMode);
                break;

            case 10:
                this.setMode(7);
                break;

            case 11:
                this.setMode(7);
                break;

            case 12:
                // While signedIn is true, back does nothing on this screen.
                if (!this.onConnectionLost.signedIn) {
                    this.setMode(AccountFragment.returnMode);
                }
                break;

            case 13:
                this.setMode(2);
                break;

            case 14:
            case 15:
            case 16:
                this.setMode(5);
                break;

            case 17:
                this.setMode(7);
                break;

            case 18:
                this.setMode(PlayerListFragment.returnMode);
                break;

            case 19:
                this.setMode(GameModeStatsFragment.returnMode);
                break;

            case 20:
                this.setMode(7);
                break;

            case 21:
                this.setMode(PlayerDetailFragment.returnMode);
                break;

            case 22:
                this.setMode(FriendChatFragment.returnMode);
                break;

            case 23:
                this.setMode(13);
                break;

            case 24:
                this.setMode(PlayerInfoFragment.returnMode);
                break;

            case 25:
                this.setMode(2);
                break;

            case 26:
                this.setMode(CreateGameFragment.returnMode);
                break;

            case 27:
                this.setMode(StoreFragment.returnMode);
                break;

            case 28:
                this.setMode(28);
                break;

            case 29:
                this.setMode(28);
                break;

            case 30:
                this.setMode(28);
                break;

            case 31:
                this.setMode(28);
                break;

            case 32:
                this.setMode(7);
                break;

            case 33:
                this.setMode(ArenaFragment.returnMode);
                break;

            case 34:
                this.setMode(24);
                break;

            case 35:
                this.setMode(QueueListFragment.returnMode);
                break;

            case 36:
                this.setMode(MessageListFragment.returnMode);
                break;

            case 37:
                this.setMode(37);
                break;

            case 38:
                this.setMode(22);
                break;

            case 39:
                this.setMode(18);
                break;

            case 40:
                this.setMode(24);
                break;

            case 41:
                this.setMode(2);
                break;

            case 42:
                this.setMode(24);
                break;

            case 43:
                this.setMode(28);
                break;

            case 44:
                this.setMode(2);
                break;

            case 45:
                this.setMode(35);
                break;

            case 46:
                this.setMode(14);
                break;

            case 47:
                this.setMode(PatternEditorFragment.returnMode);
                break;

            case 48:
                this.setMode(40);
                break;

            case 49:
                this.setMode(49);
                break;

            default:
                this.setMode(2);
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        if (view == this.chatButton) {
            // The mirror of hideChat. It shows the chat fragment under the same FragmentManager
            // check and allows state loss, then hides the logo and button bar while the panel is
            // open.
            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final androidx.fragment.app.Fragment fragment = this.chatFragment;
            final FragmentManager attachedManager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
            if (attachedManager != null && attachedManager != fragmentManager) {
                throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                        + fragment.toString() + " is already attached to a FragmentManager.");
            }
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();

            this.chatFragment.updateModeButton();
            this.logoView.setVisibility(View.GONE);
            this.buttonBar.setVisibility(View.GONE);
        } else if (view == this.joinButton) {
            if (this.canJoin) {
                // The lobby's list is set before switching so that the lobby screen opens on its
                // list 5.
                LobbyFragment.currentMode = 5;
                this.setMode(21);
            } else {
                // Without canJoin, the join button answers a received challenge. The dialog names
                // searchingFor, and Accept and Decline go to DialogActionListener selectors 6 and
                // 7.
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.getString(R.string.challenge_received));
                String format = this.getString(R.string.challenge_received_message);
                Object[] objs = new Object[1];
                objs[0] = this.searchingFor;
                String cm = "ERROR";

                // If formatting throws, for example because the format string asks for more
                // arguments than the one given, the message stays ERROR and the dialog still
                // opens.
                try {
                    cm = String.format(format, objs);
                } catch (Exception e) {
                }

                builder.setMessage(cm).setPositiveButton(this.getString(R.string.accept), new DialogActionListener(this, 6))
                        .setNegativeButton(this.getString(R.string.decline), new DialogActionListener(this, 7)).show();
            }
        } else if (view == this.actionButton) {
            // Uses the value Z_2.f returns for touchMode. 0 opens screen 34, 1 resends the
            // client's pendingBytes, 2 sends a CHALLENGE for friendRequestIndex, and other values
            // only hide the button.
            switch (Z_2.f(this.touchMode)) {
                case 0:
                    this.setMode(34);
                    break;
                case 1:
                    // The client lock keeps pendingBytes from changing between the null check and
                    // the write. joinPending is cleared before the bytes go out.
                    synchronized (this.gameClient) {
                        if (this.gameClient.pendingBytes != null) {
                            this.gameClient.joinPending = false;
                            this.gameClient.channel.write(this.gameClient.pendingBytes);
                        }
                    }
                    break;
                case 2:
                    this.gameClient.sendChallenge(Phase.CHALLENGE, this.friendRequestIndex);
                    break;
                default:
                    break;
            }

            // The button hides after every press, so each action is sent once per showing.
            this.actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        // Handles size and orientation changes in place. The controller gets the game view's width
        // and height, and updateLayout places the button bar and chat again for the current
        // settings.
        super.onConfigurationChanged(newConfig);

        if (this.gameController != null) {
            this.gameController.setSize(this.gameView.getWidth(), this.gameView.getHeight());
        }

        this.updateLayout();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // permitNetwork lets network calls on the main thread pass this thread policy instead of
        // being flagged.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();

        StrictMode.setThreadPolicy(policy);

        if (com.facebook.x_2.p.get()) {
            com.facebook.x_2.h = false;
        }

        // Each key is read in its own try, so a stored value of the wrong type, or an enum name
        // that no longer exists, only leaves that one field at its constructor default. The loop
        // over the remaining keys carries on.
        GameSettings settings = this.settings;
        SharedPreferences sharedPref = this.getPreferences(MODE_PRIVATE);

        try {
            settings.loginTicket = sharedPref.getString("loginTicket", null);
        } catch (Exception ignore) {
        }
        try {
            settings.soundEnabled = sharedPref.getBoolean("soundEnabled", true);
        } catch (Exception ignore) {
        }
        try {
            long s = System.currentTimeMillis();

            // The default alias is Blob followed by a number from 0 to 99998, drawn from a
            // generator seeded with the current time. It is only used when nothing is stored and
            // is not written back here.
            settings.playerAlias = sharedPref.getString("playerAlias", "Blob " + (new Random(s)).nextInt(99999));
        } catch (Exception ignore) {
        }
        try {
            settings.namesEnabled = sharedPref.getBoolean("namesEnabled", true);
        } catch (Exception ignore) {
        }
        try {
            settings.avatarsEnabled = sharedPref.getBoolean("avatarsEnabled", true);
        } catch (Exception ignore) {
        }
        try {
            // The preference default here is true, while the constructor sets false, so a device
            // with no stored value starts with borders on.
            settings.bordersEnabled = sharedPref.getBoolean("bordersEnabled", true);
        } catch (Exception ignore) {
        }
        try {
            settings.stickSize = sharedPref.getInt("stickSize", 50);
        } catch (Exception ignore) {
        }
        try {
            settings.stickMargin = sharedPref.getInt("stickMargin", 40);
        } catch (Exception ignore) {
        }
        try {
            settings.buttonSize = sharedPref.getInt("buttonSize", 50);
        } catch (Exception ignore) {
        }
        try {
            settings.buttonMargin = sharedPref.getInt("buttonMargin", 20);
        } catch (Exception ignore) {
        }
        try {
            settings.numberPlayersSP = sharedPref.getInt("numberPlayersSP", 18);
        } catch (Exception ignore) {
        }
        try {
            settings.delayDisconnect = sharedPref.getBoolean("delayDisconnect", true);
        } catch (Exception ignore) {
        }
        try {
            settings.maxPlayersPub = sharedPref.getInt("maxPlayersPub", 7);
        } catch (Exception ignore) {
        }
        try {
            settings.maxPlayersChat = sharedPref.getInt("maxPlayersChat", 20);
        } catch (Exception ignore) {
        }
        try {
            settings.maxPlayersPriv = sharedPref.getInt("maxPlayersPriv", 21);
        } catch (Exception ignore) {
        }
        try {
            settings.minPlayersPriv = sharedPref.getInt("minPlayersPriv", 7);
        } catch (Exception ignore) {
        }
        try {
            settings.pubGameName = sharedPref.getString("pubGameName", "");
        } catch (Exception ignore) {
        }
        try {
            settings.privGameName = sharedPref.getString("privGameName", "");
        } catch (Exception ignore) {
        }
        try {
            settings.chatName = sharedPref.getString("chatName", "");
        } catch (Exception ignore) {
        }
        try {
            settings.accountName = sharedPref.getString("accountName", "");
        } catch (Exception ignore) {
        }
        try {
            settings.googleProfilePicUrl = sharedPref.getString("googleProfilePicURL", "");
        } catch (Exception ignore) {
        }
        try {
            settings.userSignedInToGoogle = sharedPref.getBoolean("userSignedInToGoogle", false);
        } catch (Exception ignore) {
        }
        try {
            settings.dontShowFindingGroupsWarning = sharedPref.getBoolean("dontShowFindingGroupsWarning", false);
        } catch (Exception ignore) {
        }
        try {
            settings.specialEffectsEnabled = sharedPref.getBoolean("specialEffectsEnabled", true);
        } catch (Exception ignore) {
        }
        try {
            settings.downloadSkins = sharedPref.getBoolean("downloadSkins", true);
        } catch (Exception ignore) {
        }
        try {
            settings.inGameChatEnabled = sharedPref.getBoolean("inGameChatEnabled", true);
        } catch (Exception ignore) {
        }
        try {
            settings.clanName = sharedPref.getString("clanName", null);
        } catch (Exception ignore) {
        }
        try {
            settings.showClanNames = sharedPref.getBoolean("showClanNames", true);
        } catch (Exception ignore) {
        }
        try {
            settings.showLevels = sharedPref.getBoolean("showLevels", true);
        } catch (Exception ignore) {
        }
        try {
            // The stored int is narrowed to short, so a value above 32767 wraps; 40000 would
            // become -25536.
            settings.gameDuration = (short) sharedPref.getInt("gameDuration", 300);
        } catch (Exception ignore) {
        }
        try {
            settings.colorBlind = sharedPref.getBoolean("colorBlind", false);
        } catch (Exception ignore) {
        }
        try {
            settings.dontShowFfaClassicRules = sharedPref.getBoolean("dontShowFFAClassicRules", false);
        } catch (Exception ignore) {
        }
        try {
            settings.showAllClanWars = sharedPref.getBoolean("showAllClanWars", true);
        } catch (Exception ignore) {
        }
        try {
            settings.controlOpacity = sharedPref.getFloat("controlOpacity", 1);
        } catch (Exception ignore) {
        }
        try {
            settings.desiredLocaleLanguage = sharedPref.getString("desiredLocaleLanguage", null);
        } catch (Exception ignore) {
        }
        try {
            settings.desiredLocaleCountry = sharedPref.getString("desiredLocaleCountry", null);
        } catch (Exception ignore) {
        }
        try {
            settings.useCustomAvatar = sharedPref.getBoolean("useCustomAvatar", false);
        } catch (Exception ignore) {
        }
        try {
            settings.useCustomAvatar2 = sharedPref.getBoolean("useCustomAvatar2", false);
        } catch (Exception ignore) {
        }
        try {
            // Enums are stored by name. valueOf throws on a name that is not a constant, and the
            // constructor's value then stays.
            settings.arenaMode = ArenaMode.valueOf(sharedPref.getString("arenaMode", ArenaMode.ONE_V_ONE.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.teamArenaSize = ArenaSize.valueOf(sharedPref.getString("teamArenaSize", ArenaSize.TWO_V_TWO.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.desiredStatus = Avatar2.valueOf(sharedPref.getString("desiredStatus", Avatar2.ONLINE.name()));
        } catch (Exception ignore) {
        }
        try {
            // The fallback here is the literal name FFA_TIME, passed to FilterCategory.valueOf
            // like any stored value.
            settings.cwMode = FilterCategory.valueOf(sharedPref.getString("cwMode", "FFA_TIME"));
        } catch (Exception ignore) {
        }
        try {
            settings.cwSize = SizeClass.valueOf(sharedPref.getString("cwSize", SizeClass.TINY.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.chatMode = ChatMode.valueOf(sharedPref.getString("chatMode", ChatMode.PUBLIC.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.clanRole = ClanRole.valueOf(sharedPref.getString("clanRole", ClanRole.INVALID.name()));
        } catch (Exception ignore) {
        }
        try {
            UUID deviceId = DisplayUtils.APP_UUID;
            // Default region is guessed from the time zone offset in hours
            int rawOffset = TimeZone.getDefault().getRawOffset() / 3600000;
            settings.region = Region.valueOf(sharedPref.getString("region",
                    (rawOffset >= -4 && rawOffset <= -3 ? Region.SOUTH_AMERICA
                            : rawOffset >= -12 && rawOffset <= -5 ? Region.US_EAST
                            : rawOffset >= 5 && rawOffset <= 12 ? Region.SOUTH_ASIA
                            : rawOffset >= -2 && rawOffset <= 4 ? Region.EU : Region.US_EAST).toString()));
        } catch (Exception ignore) {
        }
        try {
            settings.controlMode = Colors.valueOf(sharedPref.getString("controlMode", Colors.NORMAL.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.buttonMode = ControlSide.valueOf(sharedPref.getString("buttonMode", ControlSide.LEFT.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.gameSize = SizeClass.valueOf(sharedPref.getString("gameSize", SizeClass.NORMAL.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.theme = BackgroundStyle.valueOf(sharedPref.getString("theme", BackgroundStyle.SPACE_DARK.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.difficulty = Color2.valueOf(sharedPref.getString("difficulty", Color2.EASY.name()));
        } catch (Exception ignore) {
        }
        try {
            // The stored ProfileIcon name becomes an index into Avatar.ALL through its ordinal, so
            // the two must list their entries in the same order. An unknown name, or an ordinal
            // past the end of ALL, throws and keeps the default avatar. The next three avatars
            // follow the same rule.
            settings.singlePlayerAvatar = Avatar.ALL[ProfileIcon.valueOf(sharedPref.getString("singlePlayerAvatar", ProfileIcon.misc_none.name())).ordinal()];
        } catch (Exception ignore) {
        }
        try {
            settings.singlePlayerAvatar2 = Avatar.ALL[ProfileIcon.valueOf(sharedPref.getString("singlePlayerAvatar2", ProfileIcon.misc_none.name())).ordinal()];
        } catch (Exception ignore) {
        }
        try {
            settings.multiPlayerAvatar = Avatar.ALL[ProfileIcon.valueOf(sharedPref.getString("multiPlayerAvatar", ProfileIcon.misc_none.name())).ordinal()];
        } catch (Exception ignore) {
        }
        try {
            settings.multiPlayerAvatar2 = Avatar.ALL[ProfileIcon.valueOf(sharedPref.getString("multiPlayerAvatar2", ProfileIcon.misc_none.name())).ordinal()];
        } catch (Exception ignore) {
        }
        try {
            settings.gameMode = GameMode.valueOf(sharedPref.getString("gameMode", GameMode.FFA.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.challengesEnabled = sharedPref.getBoolean("challengesEnabled", true);
        } catch (Exception ignore) {
        }
        try {
            settings.speedControlMode = InputMode.valueOf(sharedPref.getString("speedControlMode", InputMode.HOLD.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.viewMode = ViewMode.valueOf(sharedPref.getString("viewMode", ViewMode.NORMAL.name()));
        } catch (Exception ignore) {
        }
        try {
            settings.skinUrlBase = sharedPref.getString("skinURLBase", "https://s3.amazonaws.com/example-skins/");
        } catch (Exception ignore) {
        }
        try {
            settings.customSkin1Id = sharedPref.getInt("customSkin1ID", 0);
        } catch (Exception ignore) {
        }
        try {
            settings.customSkin2Id = sharedPref.getInt("customSkin2ID", 0);
        } catch (Exception ignore) {
        }
        try {
            settings.currentFbToken = sharedPref.getString("currentFBToken", "");
        } catch (Exception ignore) {
        }
        try {
            settings.extraLabel = sharedPref.getString("lastSentFBToken", "");
        } catch (Exception ignore) {
        }

        // Sixteen entries, keyed playerAliasColors[0] to playerAliasColors[15]. A missing key
        // gives -1, the same as the constructor's fill.
        for (int i = 0; i < settings.playerAliasColors.length; i++) {
            try {
                settings.playerAliasColors[i] = (byte) sharedPref.getInt("playerAliasColors[" + i + "]", -1);
            } catch (Exception ignore) {
            }
        }

        // Ten presets. A missing name becomes ---, and missing colors decode from an empty Base64
        // string to an empty array. If decoding fails, that index keeps its newly read name and
        // the constructor's empty color array.
        for (int i = 0; i < 10; i++) {
            try {
                settings.namePresets[i] = sharedPref.getString("namePresets[" + i + "]", "---");
                settings.nameColorPresets[i] = Base64.decode(sharedPref.getString("nameColorPresets[" + i + "]", Base64.encodeToString(new byte[0], Base64.DEFAULT)), Base64.DEFAULT);
            } catch (Exception ignore) {
            }
        }

        int lastClientVersion = 0;

        try {
            lastClientVersion = sharedPref.getInt("Client.VERSION", 0);
        } catch (Exception ignore) {
        }

        // The stored version key is rewritten only when it differs. lastClientVersion is used for
        // nothing else here, and commit writes synchronously.
        if (lastClientVersion != 69) {
            try {
                final SharedPreferences.Editor editor = this.getPreferences(MODE_PRIVATE).edit();
                editor.putInt("Client.VERSION", 69);
                editor.commit();
            } catch (Exception ignore) {
            }
        }

        try {
            // With a language stored, the default locale and the application resources switch to
            // it before the layout is inflated below, so strings load in that language. The
            // country is only added when it is stored too.
            if (settings.desiredLocaleLanguage != null) {
                final Locale locale;

                if (settings.desiredLocaleCountry != null) {
                    locale = new Locale(settings.desiredLocaleLanguage, settings.desiredLocaleCountry);
                } else {
                    locale = new Locale(settings.desiredLocaleLanguage);
                }

                Locale.setDefault(locale);

                final Configuration config = new Configuration();
                config.locale = locale;
                getApplicationContext().getResources().updateConfiguration(config, null);
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

        // Index 0 fills the static background bitmap and index 1 the grid bitmap, shared by all
        // GameView instances; clearState nulls both.
        GameView.backgroundBitmap = settings.loadCustomSkin(this, 0);
        GameView.gridBitmap = settings.loadCustomSkin(this, 1);

        final AppSession dataService = this.onConnectionLost;
        final Resources res = this.getResources();

        final ArrayList<WebpDecoder> list = new ArrayList<>(50);

        // Decodes up to 50 cached skins from neb_skin_cache in the cache directory; each file's
        // name is its numeric id. A non-numeric name throws, is logged and does not count toward
        // the 50. If listing the folder fails, no skins load and the handler below starts with an
        // empty list.
        try {
            String path = this.getCacheDir() + "/neb_skin_cache/";
            File folder = new File(path);
            folder.mkdirs();

            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // inSampleSize 1 with inScaled false decodes each image at its stored size, without
            // density scaling.
            opt.inSampleSize = 1;
            opt.inScaled = false;
            opt.outWidth = 128;
            opt.outHeight = 128;
            int skinsLoaded = 0;

            for (File theFile : folder.listFiles()) {
                if (skinsLoaded >= 50) {
                    break;
                }

                try {
                    final int id = Integer.parseInt(theFile.getName());
                    final Bitmap skin = BitmapFactory.decodeFile(theFile.getPath(), opt);
                    list.add(new WebpDecoder(id, skin));
                    ++skinsLoaded;
                } catch (Exception e) {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

        // Built only after the skin list is complete, so every skin loaded above is handed over at
        // construction.
        this.responseHandler = new ServerResponseHandler(dataService, res, list);

        // Sign-in, controller, sound, billing and ad services start with this activity before the
        // layout exists. onDestroy later stops the controller, the sound worker and the billing
        // client.
        this.onConnectionLost.initGoogleSignIn(this);
        this.gameController.attach(this);
        this.soundPlayer.loadSounds(this);
        this.billingManager.startConnection(this);
        this.adManager.initFacebook();

        final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_main);

        // Views can only be found after setContentView, and the listeners set below rely on these
        // fields being bound.
        this.gameView = (GameView) this.findViewById(R.id.gameView);
        this.statusText = (TextView) this.findViewById(R.id.statusText);
        this.chatButton = (ImageButton) this.findViewById(R.id.chatButton);
        this.joinButton = (ImageButton) this.findViewById(R.id.joinButton);
        this.actionButton = (ImageButton) this.findViewById(R.id.actionButton);
        this.topLayout = (RelativeLayout) this.findViewById(R.id.topLayout);
        this.bottomLayout = (RelativeLayout) this.findViewById(R.id.bottomLayout);
        this.buttonBar = (LinearLayout) this.findViewById(R.id.buttonBar);
        this.logoView = (ImageView) this.findViewById(R.id.imageView);
        this.modeSpinner = (Spinner) this.findViewById(R.id.modeSpinner);

        this.chatButton.setOnClickListener(this);
        // The game view routes touches to onTouch, while the three buttons route clicks to
        // onClick, which tells them apart by identity.
        this.gameView.setOnTouchListener(this);
        this.joinButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);

        // Found by container id in the inflated layout. hideChat at the end of this method and
        // every later layout pass assume it is present.
        this.chatFragment = (GameChatFragment) this.getSupportFragmentManager().findFragmentById(R.id.chat_fragment_container);

        this.spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_mode_item);
        this.spinnerItems = new ArrayList<>();

        // The spinner starts with one default entry selected. Its touch and selection handlers
        // come from SelectionTouchListener and SelectionListener selector 3.
        this.spinnerAdapter.add(this.getString(R.string.mode_default));
        this.modeSpinner.setAdapter(this.spinnerAdapter);
        this.modeSpinner.setSelection(0);
        this.modeSpinner.setOnTouchListener(new SelectionTouchListener(this));
        this.modeSpinner.setOnItemSelectedListener(new SelectionListener(this, 3));

        this.joinButton.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);

        // Stick size and margin go to the controller before the game view receives it, so the
        // first frame uses the stored values.
        this.gameController.setStickSize(this.settings.stickSize);
        this.gameController.setStickMargin(this.settings.stickMargin);
        this.gameView.setGameController(this.gameController);

        // The hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Runs last among the view steps because it touches chatFragment, logoView and buttonBar.
        // It leaves the chat hidden and the button bar visible.
        this.hideChat();

        try {
            this.versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            this.versionName = "1.0.0.0";
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    @Override
    public final void onDestroy() {
        // Teardown runs in order. shutdown first cancels the timer and closes the connection.
        // Then, under the client lock, every listener list named here is cleared, the session is
        // dropped and closing is set. After that the cache, the web executor, the controller, the
        // sound worker, the billing client and the database are released.
        super.onDestroy();

        this.shutdown();

        synchronized (this.gameClient) {
            this.gameClient.close();

            this.gameClient.rankingListeners.clear();
            this.gameClient.clanListeners.clear();
            this.gameClient.errorListeners.clear();
            this.gameClient.matchListeners.clear();
            this.gameClient.stateListeners.clear();


            // The client's inner lock is taken inside its monitor, so code reading the session
            // under that lock sees it either complete or null.
            synchronized (this.gameClient.lock) {
                this.gameClient.session.host = null;
                this.gameClient.session = null;
            }

            this.gameClient.closing = true;
        }

        this.stateCache.target = null;

        final AppSession data = this.onConnectionLost;
        final ExecutorService svc = data.executor;
        // shutdownNow interrupts requests that are running, and the wait of at most 1000 ms bounds
        // how long destruction can block before the session loses its activity reference.
        svc.shutdownNow();

        try {
            svc.awaitTermination(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignore) {
        }

        data.activity = null;

        this.gameController.destroy();

        final SoundManager audioPlayer = this.soundPlayer;
        final PlaybackListener worker = audioPlayer.playbackListener;

        // stopped is set before the interrupt so the worker sees it when it wakes. The join waits
        // at most 500 ms before the sound pool is released.
        worker.stopped = true;

        ((Thread) worker.thread).interrupt();

        try {
            ((Thread) worker.thread).join(500);
        } catch (Exception ignore) {
        }

        worker.thread = null;
        audioPlayer.soundPool.release();

        final IapManager billing = this.billingManager;

        // Ends the billing client connection; a failure is logged and the remaining teardown still
        // runs.
        try {
            ((C0.b_2) billing.billingClient).b();
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

        this.networkHandler.close();
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // Joystick and other generic motion goes to the controller first, and anything it does not
        // handle falls back to the activity.
        if (this.gameController.handleMotionEvent(event)) {
            return true;
        } else {
            return super.onGenericMotionEvent(event);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gamepad buttons are checked under the controller's lock, and only on their first press.
        // Menu and Select (82 and 109) act as back, Start (108) goes to onStartPressed, X, Y, L1
        // and L2 (99, 100, 102, 104) flip the session's dirty flag, and A, B, R1 and R2 (96, 97,
        // 103, 105) set its resendFlag. All except Start only act when Z_2.f returns 10 for
        // gameMode, and anything unhandled goes to the platform.
        final GameController controller = this.gameController;
        boolean handled = false;

        synchronized (controller) {
            // Only gamepad buttons without key repeat are handled by the controller
            if ((event.getSource() & 0x401) == 1025 && event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case 82:
                    case 109:
                        if (Z_2.f(controller.activity.gameMode) == 10) {
                            controller.activity.onBackPressed();
                            handled = true;
                        }
                        break;

                    case 108:
                        handled = controller.onStartPressed();
                        break;

                    case 99:
                    case 100:
                    case 102:
                    case 104:
                        if (Z_2.f(controller.activity.gameMode) == 10) {
                            final GameClient client = controller.client;
                            // A toggle, so two presses return the flag to its earlier value.
                            client.getSession().dirty = !client.getSession().dirty;
                            handled = true;
                        }
                        break;

                    case 96:
                    case 97:
                    case 103:
                    case 105:
                        if (Z_2.f(controller.activity.gameMode) == 10) {
                            controller.client.getSession().resendFlag.set(true);
                            handled = true;
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        if (handled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onPause() {
        // Leaves every client listener list and the team registry so callbacks stop while in the
        // background, and stops tilt input. Unless a host or local permission request caused the
        // pause, it then picks one of three paths: pause a local game, arm a delayed disconnect,
        // or switch to screen 1 and shut down at once. paused is set in the finally block, so it
        // becomes true even if a step throws.
        AppLogger.log(Level.INFO, "OnPause");

        try {
            this.gameClient.rankingListeners.remove(this);
            this.gameClient.clanListeners.remove(this);
            this.gameClient.errorListeners.remove(this);
            this.gameClient.stateListeners.remove(this);
            this.gameClient.matchListeners.remove(this);
            this.gameClient.statusListeners.remove(this);
            this.gameClient.clanWarListeners.remove(this);

            this.onTeamUpdate.removeListener(this);

            if (this.settings.controlMode == Colors.TILT) {
                try {
                    final SensorManager sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

                    sensorMgr.unregisterListener(this);
                } catch (Exception e) {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }
            }

            // While a host or local permission request is open, nothing is paused or disconnected,
            // and onResume returns to the screen that asked.
            if (!this.hostPermissionRequested && !this.localPermissionRequested) {
                final GameClient client = this.gameClient;

                // In connectionPhase 1, only a game without any Bluetooth link is paused. With a
                // Bluetooth link, this branch does nothing and the game keeps running.
                if (client.connectionPhase == 1) {
                    if (this.bluetoothServer == null && this.bluetoothClient == null) {
                        client.getSession().paused = true;
                        final GameRoom server = this.localServer;
                        if (server != null) {
                            server.paused = true;
                        }
                        this.localGamePaused = true;
                    }
                } else if (client.messageHandler.state == 3 && (this.adShowing || this.settings.delayDisconnect || this.onConnectionLost.signedIn)
                        || this.gamePermissionRequested || this.bluetoothPermissionRequested || this.billingManager.initialized) {
                    // Keep the connection alive for a while before disconnecting in the background
                    long delay = 60000L;
                    // && binds tighter than ||. The timer is used when the message handler is in
                    // state 3 and an ad, delayDisconnect or signedIn applies, or on its own when a
                    // game or Bluetooth permission or a purchase is pending. A purchase or
                    // signedIn keeps 60 s. Otherwise an ADMOB_VIT ad gives 35 s, an ADMOB_IT ad 25
                    // s, a share 30 s, and no pending permission 15 s. For example,
                    // delayDisconnect alone gives 15 s, while a Bluetooth permission request alone
                    // keeps 60 s.
                    final boolean purchasing = this.billingManager.initialized;

                    if (!purchasing && !this.onConnectionLost.signedIn) {
                        if (this.adShowing && this.adManager.adType == AdType.ADMOB_VIT) {
                            delay = 35000L;
                        } else if (this.adShowing && this.adManager.adType == AdType.ADMOB_IT) {
                            delay = 25000L;
                        } else if (this.shareInProgress) {
                            delay = 30000L;
                        } else if (!this.gamePermissionRequested && !this.bluetoothPermissionRequested) {
                            delay = 15000L;
                        }
                    }

                    // Under timerLock, any earlier timer is cancelled before a new one is
                    // scheduled, so at most one disconnect task is pending. ReconnectTask selector
                    // 3 runs when it fires, unless onResume cancels it first.
                    synchronized (this.timerLock) {
                        this.cancelDisconnectTimer();
                        this.disconnectTimer = new Timer();
                        this.disconnectTimer.schedule(new ReconnectTask(this, 3), delay);
                    }
                } else {
                    // setMode posts from here, so the switch to screen 1 runs after shutdown has
                    // already closed the client.
                    this.setMode(1);
                    this.shutdown();
                }
            }

            // Reached on every path except an exception, so the game view pauses whether or not
            // the connection is kept.
            this.gameView.onPause();

            super.onPause();

        } finally {
            this.paused = true;
        }
    }

    @Override
    public final void onResume() {
        AppLogger.log(Level.INFO, "OnResume");

        this.paused = false;

        super.onResume();

        this.cancelDisconnectTimer();
        this.gameView.onResume();

        final AdManager ads = this.adManager;

        if (!ads.initialized) {
            ads.initialize2(this, false);
        }

        this.gameController.resume();

        final IapManager billing = this.billingManager;

        try {
            // When c() on the billing client returns true, an in-app purchase query is sent and
            // its reply goes to ActionHandler selector 6; any error is logged.
            if (((C0.b_2) billing.billingClient).c()) {
                final C0.b_2 client = (C0.b_2) billing.billingClient;
                final C0.g_2 params = new C0.g_2();
                params.a = "inapp";
                client.f(new B2.a_2(params), new ActionHandler(billing, 6));
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

        // The screen is chosen in priority order. A returning purchase clears its flag and moves
        // screen 29 to 28. Next come pending Bluetooth (40), host (47) and local (14) permission
        // flows. If signedIn is false, a live or local session goes to 7 when a local game was
        // paused, or else to the screen for the client's state, with 2 as the fallback. If
        // signedIn is true, screen 13.
        if (this.billingManager.initialized) {
            this.billingManager.initialized = false;

            if (this.gameMode == 29) {
                this.setMode(28);
            }
        } else if (this.bluetoothPermissionRequested) {
            this.setMode(40);
        } else if (this.hostPermissionRequested) {
            this.setMode(47);
        } else if (this.localPermissionRequested) {
            this.setMode(14);
        } else if (!this.onConnectionLost.signedIn) {
            if (this.gameClient.messageHandler.state == 3 || this.gameClient.connectionPhase == 1) {
                if (this.localGamePaused) {
                    this.setMode(7);
                } else {
                    this.onStateChanged(this.gameClient.state);
                }
            } else {
                this.setMode(2);
            }
        } else {
            this.setMode(13);
        }

        // A local game stays paused after resume until something calls resumeLocalGame, so the
        // paused text is shown.
        if (this.localGamePaused) {
            this.setStatusText(this.getString(R.string.paused));
        }

        this.hideChat();
        this.updateLayout();

        try {
            this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
        } catch (Exception ignore) {
        }

        this.hideSystemUi();

        // The request flags are cleared only after they have steered the screen choice above.
        this.gamePermissionRequested = false;
        this.bluetoothPermissionRequested = false;
        this.shareInProgress = false;
        this.hostPermissionRequested = false;
        this.localPermissionRequested = false;

        // Re-adds the listeners that onPause removed, so client callbacks only reach this activity
        // while it is resumed.
        this.gameClient.rankingListeners.add(this);
        this.gameClient.clanListeners.add(this);
        this.gameClient.errorListeners.add(this);
        this.gameClient.stateListeners.add(this);
        this.gameClient.matchListeners.add(this);
        this.gameClient.statusListeners.add(this);
        this.gameClient.clanWarListeners.add(this);
        this.onTeamUpdate.addListener(this);

        if (this.settings.controlMode == Colors.TILT) {
            this.registerTiltSensor();
        }

        // Under the client lock, a new worker thread is started only when none exists. shutdown is
        // cleared and lastActivityTime reset before the thread starts, so it begins with fresh
        // values.
        synchronized (this.gameClient) {
            if (this.gameClient.worker == null) {
                this.gameClient.shutdown = false;
                this.gameClient.lastActivityTime.set(System.currentTimeMillis());
                this.gameClient.worker = new Thread(this.gameClient);
                this.gameClient.worker.start();
            }
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        final GameController controls = this.gameController;
        final int rotation = this.display.getRotation();

        synchronized (controls) {
            if (!controls.disabled && controls.settings.controlMode == Colors.TILT) {
                float pitch = sensorEvent.values[0];
                float roll = sensorEvent.values[1];

                // Map the accelerometer axes onto the screen orientation
                switch (rotation) {
                    case 0:
                        pitch = -sensorEvent.values[1];
                        roll = -sensorEvent.values[0];
                        break;

                    case 1:
                        pitch = -sensorEvent.values[0];
                        break;

                    case 3:
                        roll = -sensorEvent.values[1];
                        break;

                    default:
                        pitch = sensorEvent.values[1];
                        roll = sensorEvent.values[0];
                        break;
                }

                final float adjustedPitch = (float) (pitch + 2.8000000544956754);

                float xChange = roll * controls.sensitivity / 2.45F;
                float yChange = adjustedPitch * controls.sensitivity / 2.45F;

                // When both results are under 5 in magnitude, the previous tilt is kept. With
                // sensitivity 10, roll 1.0 gives 4.08 and pitch -2.8 gives 0, so nothing changes;
                // roll 2.0 gives 8.16 and is applied.
                if (Math.abs(xChange) < 5.0F && Math.abs(yChange) < 5.0F) {
                    xChange = controls.tiltX;
                    yChange = controls.tiltY;
                }

                controls.tiltX = xChange;
                controls.tiltY = yChange;

                controls.setTilt(xChange, yChange);
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Touches on the game view go to the controller first, and unhandled ones go to the
        // activity's own onTouchEvent.
        if (this.gameController.handleMotionEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus, for example after a dialog closes, hides the system bars again.
        if (hasFocus) {
            this.hideSystemUi();
        }
    }

    public final int getScreenWidth() {
        return this.getResources().getDisplayMetrics().widthPixels;
    }

    public final int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }

    /** Sign-in happens on the account screen. */
    public final void requireLogin() {
        this.setMode(13);
    }

    /** A local game is restarted from its setup screen. */
    public final void restartGame() {
        // sdkSessionOpen is cleared before switching to the setup screen.
        this.sdkSessionOpen = false;
        this.setMode(14);
    }

    public final void setStatusText(final String message) {
        // null hides the status line, and any other text shows it, including an empty string.
        this.statusText.setVisibility(message == null ? View.GONE : View.VISIBLE);
        this.statusText.setText(message);
    }

    public final void showFoundGroupDialog() {
        // The flag is cleared first so the dialog is shown once per pending group. OK goes to
        // DialogActionListener selector 1, and No only closes.
        this.pendingGroupDialog = false;
        (new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.getString(R.string.group_found))
                .setMessage(this.getString(R.string.group_found_message)).setPositiveButton(this.getString(R.string.ok), new DialogActionListener(this, 1))
                .setNegativeButton(this.getString(R.string.no), null).show();
    }

    @Override
    public final void onRoomUpdated(final CacheStats gameModeType, final Set gameModes, final String gameName, final String hostName, final boolean haveFreeSlot, final boolean twitchModeEnabled, final HashSet activeGameModes) {
    }

    public final void showUpgradeDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle(this.getString(R.string.new_version));
        alertDialog.setMessage(this.getString(R.string.update_required));
        // Update runs DialogActionListener selector 4, and Cancel only closes the dialog.
        alertDialog.setPositiveButton(this.getString(R.string.update), new DialogActionListener(this, 4));
        alertDialog.setNegativeButton(this.getString(R.string.cancel), null);
        alertDialog.show();
    }

    @Override
    public final void onPlayersLoaded(final ArrayList gameModeStats) {
    }

    public final void stopLocalConnections() {
        // Stops each local link that exists and nulls its field, so a repeated call finds nothing
        // to stop, and sendMatchRequest and resumeLocalGame then see no link. The Bluetooth client
        // is disconnected while holding its own monitor.
        if (this.receiver != null) {
            this.unregisterReceiver(this.receiver);
            this.receiver = null;
        }

        if (this.bluetoothServer != null) {
            this.bluetoothServer.close();
            this.bluetoothServer = null;
        }

        if (this.bluetoothClient != null) {
            synchronized (this.bluetoothClient) {
                this.bluetoothClient.disconnect();
            }

            this.bluetoothClient = null;
        }

        if (this.localServer != null) {
            this.localServer.stop(true);
            this.localServer = null;
        }
    }

    @Override
    public final void onStatusInfo(final int request, final ListUpdate arenaInfo, final SlotStatus result) {
        // Only the INVALID result is acted on, by an ActivityTask with selector 16 on the UI
        // thread.
        if (result != SlotStatus.INVALID) {
            return;
        }

        this.runOnUiThread(new ActivityTask(this, 16, result));
    }

    public final void cancelDisconnectTimer() {
        // Java monitors are reentrant, so onPause and shutdown can call this while already holding
        // timerLock.
        synchronized (this.timerLock) {
            if (this.disconnectTimer == null) {
                return;
            }

            this.disconnectTimer.cancel();
            this.disconnectTimer = null;
        }
    }

    @Override
    public final void onControlMessage(final int collectType) {
    }

    public final void shutdown() {
        // Cancels a pending disconnect, closes the client and pauses the game view as one step
        // under timerLock, so onPause cannot arm a new timer in between. It also clears the
        // recording flag.
        synchronized (this.timerLock) {
            this.cancelDisconnectTimer();
            this.gameClient.close();
            this.gameView.onPause();

            if (this.recording) {
                this.recording = false;
            }
        }
    }

    @Override
    public final void onSessionSync(final GameSession gameState) {
        // The session goes to an ActivityTask with selector 15, run on the UI thread.
        this.runOnUiThread(new ActivityTask(this, 15, gameState));
    }

    public final void resumeLocalGame() {
        // Undoes the local pause from onPause and applyMode, and, like them, only when no
        // Bluetooth link exists.
        if (this.bluetoothServer == null && this.bluetoothClient == null) {
            this.gameClient.getSession().paused = false;

            final GameRoom server = this.localServer;
            if (server != null) {
                server.paused = false;
            }

            this.localGamePaused = false;
        }
    }

    @Override
    public final void onTimeout() {
        // A ToastRunnable with selector 0 runs on the UI thread.
        this.runOnUiThread(new ToastRunnable(this, 0));
    }

    public final void updateLayout() {
        // Places the status area, button bar and chat panel on the side chosen by buttonMode, then
        // decides whether the top area shows. LEFT, STACK_LEFT and SIDES put the top area on the
        // left, 24 dp from the top, with the bar ordered bottomLayout, join, action. Every other
        // mode uses the right side, 100 dp down, with that order reversed. The bar's children are
        // removed and re-added on every call, so their order always matches the current mode.
        final RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) this.topLayout.getLayoutParams();
        final RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) this.chatFragment.getView().getLayoutParams();

        this.buttonBar.removeAllViews();

        final GameSettings settings = this.settings;

        if (settings.buttonMode == ControlSide.LEFT || settings.buttonMode == ControlSide.STACK_LEFT || settings.buttonMode == ControlSide.SIDES) {
            topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // addRule with 0 removes the opposite alignment that an earlier call may have left in
            // place.
            topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            topParams.setMargins(0, (int) DisplayUtils.dpToPx(24.0F, this), 0, 0);

            this.topLayout.setGravity(Gravity.LEFT);

            this.buttonBar.addView(this.bottomLayout);
            this.buttonBar.addView(this.joinButton);
            this.buttonBar.addView(this.actionButton);

            chatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topParams.setMargins(0, (int) DisplayUtils.dpToPx(100.0F, this), 0, 0);

            this.topLayout.setGravity(Gravity.RIGHT);

            this.buttonBar.addView(this.actionButton);
            this.buttonBar.addView(this.joinButton);
            this.buttonBar.addView(this.bottomLayout);

            chatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            chatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        this.topLayout.setLayoutParams(topParams);
        this.chatFragment.getView().setLayoutParams(chatParams);
        View target = this.topLayout;

        final GameClient client = this.gameClient;

        // The top area needs a mode other than FFA_CLASSIC, names and in-game chat both on, and
        // either connectionPhase 3 or a local game over Bluetooth. For example, phase 1 without
        // Bluetooth hides it.
        boolean topVisible = client.getSession().mode != GameMode.FFA_CLASSIC && settings.namesEnabled && settings.inGameChatEnabled
                && (client.connectionPhase == 3 || (client.connectionPhase == 1 && (this.bluetoothServer != null || this.bluetoothClient != null)));

        // The chat area is only shown on the in-game screens
        if (topVisible && this.gameMode != 7 && this.gameMode != 11 && this.gameMode != 9) {
            topVisible = false;
        }

        target.setVisibility(topVisible ? View.VISIBLE : View.GONE);

        // Hiding the top area also closes an open chat panel through hideChat.
        if (this.topLayout.getVisibility() == View.GONE && this.chatFragment.isVisible()) {
            this.hideChat();
        }
    }

    @Override
    public final void onSlotList(final ArrayList arenas, final int count, final ListUpdate arenaInfo) {
    }

    public final ArrayList getMissingPermissions() {
        // Lists the permissions not yet granted: coarse and fine location always, and
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT only on API 31 and later, where they exist. An
        // empty list means nothing is missing.
        final ArrayList<String> reqPerms = new ArrayList<>();

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            reqPerms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            reqPerms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (Build.VERSION.SDK_INT >= 31 && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            reqPerms.add(Manifest.permission.BLUETOOTH_SCAN);
        }

        if (Build.VERSION.SDK_INT >= 31 && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            reqPerms.add(Manifest.permission.BLUETOOTH_CONNECT);
        }

        return reqPerms;
    }

    @Override
    public final void onEntryList(final int playersLeft, final ArrayList memberList) {
    }

    public final void applyMode(final int newMode) {
        // Performs a screen change. It clears the client's pending data, saves settings when
        // leaving certain screens, sets orientation and tilt sensing, resets the status text and
        // spinner, and builds the new screen. Only then does it record newMode and fix up chat,
        // buttons and layout. transitionDepth is decremented in finally, so it is restored after
        // an early return or an exception.
        ++this.transitionDepth;

        try {
            // An unchanged mode or a paused activity returns here, and the finally block still
            // brings transitionDepth back down.
            if (newMode == this.gameMode || this.paused) {
                return;
            }

            this.gameClient.clearPending();

            final FragmentManager fm = this.getSupportFragmentManager();

            // Uses the value Z_2.f returns for the screen being left. Leaving one of the listed
            // screens writes the settings to preferences, so edits made there persist.
            switch (Z_2.f(this.gameMode)) {
                case 1:
                case 4:
                case 5:
                case 6:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 26:
                case 39:
                case 47:
                case 48:
                    this.settings.saveToPreferences(this.getPreferences(MODE_PRIVATE).edit());
                    break;
                default:
                    break;
            }

            final GameSession state = this.gameClient.getSession();

            // Only screen 11 with tilt control locks the orientation and registers the sensor.
            // Every other screen unlocks the orientation and unregisters, and a failure to
            // unregister is logged.
            if (newMode == 11 && this.settings.controlMode == Colors.TILT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                this.registerTiltSensor();
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                try {
                    final SensorManager sensorMgr = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
                    sensorMgr.unregisterListener(this);
                } catch (Exception e) {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }
            }

            this.setStatusText(null);
            this.modeSpinner.setVisibility(View.GONE);

            // Each fragment case pops the current back-stack entry and then adds the new fragment
            // under its tag, so the stack holds one screen at a time. Screens reachable from
            // several places first store the old gameMode, or 7 for 9 and 11, in the fragment's
            // static returnMode, which onBackPressed reads later.
            switch (Z_2.f(newMode)) {
                case 0: {
                    // Disconnects the client and stops every local link before the lobby fragment
                    // is added.
                    this.gameClient.disconnect();
                    this.stopLocalConnections();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new GameLobbyFragment(), "T3.V");
                    transaction.addToBackStack("T3.V");
                    transaction.commit();
                    break;
                }
                case 1: {
                    this.hostPermissionRequested = false;
                    this.localPermissionRequested = false;
                    this.stopLocalConnections();
                    this.gameClient.disconnect();
                    // Besides the permission flags and local links, this path forgets which alerts
                    // were shown and clears the chat panel's lists.
                    this.shownAlerts.clear();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new GameLobbyFragment(), "T3.V");
                    transaction.addToBackStack("T3.V");
                    transaction.commit();
                    this.chatFragment.clearLists();
                    if (state != null) {
                        // Moves the local player to the arena centre, arenaSize / 2 on both axes;
                        // an arenaSize of 600 puts it at (300, 300).
                        state.getLocalPlayer().x = state.arenaSize / 2f;
                        state.getLocalPlayer().y = state.arenaSize / 2f;
                        state.getLocalPlayer().x = state.arenaSize / 2f;
                        state.getLocalPlayer().y = state.arenaSize / 2f;
                    }
                    // A local game paused earlier is resumed on this path.
                    this.resumeLocalGame();
                    break;
                }
                case 2:
                    this.setStatusText(this.getString(R.string.connecting));
                    this.logoView.setVisibility(View.GONE);
                    if (state != null) {
                        state.resetLocalPlayer();
                    }
                    break;
                case 3:
                    this.setStatusText(this.getString(R.string.connecting));
                    if (state != null) {
                        state.resetLocalPlayer();
                    }
                    break;
                case 4: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new LobbyFragment2(), "T3.g0");
                    transaction.addToBackStack("T3.g0");
                    transaction.commit();
                    this.hideSystemUi();
                    // this.gameMode still holds the old screen here, so the found-group dialog
                    // only appears when arriving from 4. The check against 3 further down works
                    // the same way.
                    if (this.pendingGroupDialog && this.gameMode == 4) {
                        this.showFoundGroupDialog();
                    }
                    break;
                }
                case 5: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new LobbyFragment3(this.gameClient.roomName), "T3.i0");
                    transaction.addToBackStack("T3.i0");
                    transaction.commit();
                    this.hideSystemUi();
                    break;
                }
                case 6: {
                    fm.popBackStack();
                    final GameRoomFragment fragment = new GameRoomFragment();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.Q");
                    transaction.addToBackStack("T3.Q");
                    transaction.commit();
                    // Arriving from 11 during a local game where the player's size is above zero
                    // pauses the game when there is no Bluetooth link, and the paused text is
                    // shown either way.
                    if (this.gameClient.connectionPhase == 1 && this.gameMode == 11 && state.getLocalPlayer().getSize() > 0.0F) {
                        if (this.bluetoothServer == null && this.bluetoothClient == null) {
                            this.gameClient.getSession().paused = true;
                            final GameRoom server = this.localServer;
                            if (server != null) {
                                server.paused = true;
                            }
                            this.localGamePaused = true;
                        }
                        this.setStatusText(this.getString(R.string.paused));
                    }
                    this.hideSystemUi();
                    if (this.pendingGroupDialog && this.gameMode == 3) {
                        this.showFoundGroupDialog();
                    }
                    break;
                }
                case 7:
                case 8:
                    this.setStatusText(this.getString(R.string.waiting_for_players));
                    this.resumeLocalGame();
                    break;
                case 9: {
                    fm.popBackStack();
                    // A screen other than 7, 2, 9 or 11 leaves returnMode at its previous value.
                    if (this.gameMode == 7 || this.gameMode == 2) {
                        LeaderboardFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 9 || this.gameMode == 11) {
                        LeaderboardFragment.returnMode = 7;
                    }
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new LeaderboardFragment(), "T3.W");
                    transaction.addToBackStack("T3.W");
                    transaction.commit();
                    break;
                }
                case 10:
                    // The spinner is shown only when coming from 7 with a sizeFactor of at least
                    // 1, refilled with just the default entry.
                    if (this.gameClient.getSession().getLocalPlayer().sizeFactor >= 1.0F && this.gameMode == 7) {
                        this.spinnerAdapter.clear();
                        this.spinnerAdapter.add(this.getString(R.string.mode_default));
                        this.spinnerAdapter.notifyDataSetChanged();
                        this.modeSpinner.setVisibility(View.VISIBLE);
                    }

                    fm.popBackStack();
                    this.hideSystemUi();
                    this.resumeLocalGame();
                    break;
                case 11: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new SettingsFragment(), "T3.E0");
                    transaction.addToBackStack("T3.E0");
                    transaction.commit();
                    break;
                }
                case 12: {
                    final AccountFragment fragment = new AccountFragment();
                    // Coming from 7, 2, 6 or 28, back returns there; coming from 9 or 11, it
                    // returns to 7. From any other screen the previous returnMode stays.
                    if (this.gameMode == 7 || this.gameMode == 2 || this.gameMode == 6 || this.gameMode == 28) {
                        AccountFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 9 || this.gameMode == 11) {
                        AccountFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.b");
                    transaction.addToBackStack("T3.b");
                    transaction.commit();
                    break;
                }
                case 13: {
                    this.stopLocalConnections();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new SettingsFragment2(), "T3.Z0");
                    transaction.addToBackStack("T3.Z0");
                    transaction.commit();
                    break;
                }
                case 14: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new PrivateGameFragment(), "T3.P0");
                    transaction.addToBackStack("T3.P0");
                    transaction.commit();
                    break;
                }
                case 15: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new CreateGameFragment2(), "T3.O0");
                    transaction.addToBackStack("T3.O0");
                    transaction.commit();
                    break;
                }
                case 16: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new GameSetupFragment(), "T3.w");
                    transaction.addToBackStack("T3.w");
                    transaction.commit();
                    break;
                }
                case 17: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new AvatarSkinFragment(), "T3.l");
                    transaction.addToBackStack("T3.l");
                    transaction.commit();
                    break;
                }
                case 18: {
                    if (this.gameMode == 22 || this.gameMode == 13 || this.gameMode == 24 || this.gameMode == 25) {
                        PlayerListFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        PlayerListFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new PlayerListFragment(), "T3.a1");
                    transaction.addToBackStack("T3.a1");
                    transaction.commit();
                    break;
                }
                case 19: {
                    if (this.gameMode == 22 || this.gameMode == 13 || this.gameMode == 24 || this.gameMode == 25) {
                        GameModeStatsFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        GameModeStatsFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new GameModeStatsFragment(), "T3.c");
                    transaction.addToBackStack("T3.c");
                    transaction.commit();
                    break;
                }
                case 20: {
                    fm.popBackStack();
                    final LobbyFragment fragment = new LobbyFragment();
                    this.joinButton.setVisibility(View.GONE);
                    this.actionButton.setVisibility(View.GONE);
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.M0");
                    transaction.addToBackStack("T3.M0");
                    transaction.commit();
                    break;
                }
                case 21: {
                    if (this.gameMode == 21 || this.gameMode == 6 || this.gameMode == 5 || this.gameMode == 7) {
                        PlayerDetailFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 9 || this.gameMode == 11) {
                        PlayerDetailFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new PlayerDetailFragment(), "T3.I0");
                    transaction.addToBackStack("T3.I0");
                    transaction.commit();
                    break;
                }
                case 22: {
                    if (this.gameMode == 21 || this.gameMode == 5) {
                        FriendChatFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        FriendChatFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FriendChatFragment fragment = new FriendChatFragment();
                    // friendId reaches the chat screen as its friendID argument.
                    Bundle friendInfo = new Bundle();
                    friendInfo.putInt("friendID", this.friendId);
                    fragment.setArguments(friendInfo);
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.M");
                    transaction.addToBackStack("T3.M");
                    transaction.commit();
                    break;
                }
                case 23: {
                    final ClanInfoFragment fragment = new ClanInfoFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.B0");
                    transaction.addToBackStack("T3.B0");
                    transaction.commit();
                    break;
                }
                case 24: {
                    final PlayerInfoFragment fragment = new PlayerInfoFragment();
                    if (this.gameMode == 21 || this.gameMode == 22) {
                        PlayerInfoFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        PlayerInfoFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.G0");
                    transaction.addToBackStack("T3.G0");
                    transaction.commit();
                    break;
                }
                case 25: {
                    final AboutFragment fragment = new AboutFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.G");
                    transaction.addToBackStack("T3.G");
                    transaction.commit();
                    break;
                }
                case 26: {
                    if (this.gameMode == 5 || this.gameMode == 21) {
                        CreateGameFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        CreateGameFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new CreateGameFragment(), "T3.B");
                    transaction.addToBackStack("T3.B");
                    transaction.commit();
                    break;
                }
                case 27: {
                    final StoreFragment fragment = new StoreFragment();
                    if (this.gameMode == 7 || this.gameMode == 2) {
                        StoreFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 9 || this.gameMode == 11) {
                        StoreFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.X0");
                    transaction.addToBackStack("T3.X0");
                    transaction.commit();
                    break;
                }
                case 28: {
                    final CoinShopFragment fragment = new CoinShopFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.o");
                    transaction.addToBackStack("T3.o");
                    transaction.commit();
                    break;
                }
                case 29: {
                    final AvatarSkinFragment fragment = new AvatarSkinFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.l");
                    transaction.addToBackStack("T3.l");
                    transaction.commit();
                    break;
                }
                case 30: {
                    final OrbXpShopFragment fragment = new OrbXpShopFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.q");
                    transaction.addToBackStack("T3.q");
                    transaction.commit();
                    break;
                }
                case 31: {
                    final CoinPurchaseFragment fragment = new CoinPurchaseFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.Q0");
                    transaction.addToBackStack("T3.Q0");
                    transaction.commit();
                    break;
                }
                case 32: {
                    final DailyQuestFragment fragment = new DailyQuestFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.K");
                    transaction.addToBackStack("T3.K");
                    transaction.commit();
                    break;
                }
                case 33: {
                    if (this.gameMode == 5 || this.gameMode == 21) {
                        ArenaFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        ArenaFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new ArenaFragment(), "T3.g");
                    transaction.addToBackStack("T3.g");
                    transaction.commit();
                    break;
                }
                case 34: {
                    final ClanSettingsFragment fragment = new ClanSettingsFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "ClanPermissionsFragment");
                    transaction.addToBackStack("ClanPermissionsFragment");
                    transaction.commit();
                    break;
                }
                case 35: {
                    if (this.gameMode == 5 || this.gameMode == 21 || this.gameMode == 22) {
                        QueueListFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        QueueListFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new QueueListFragment(), "T3.T0");
                    transaction.addToBackStack("T3.T0");
                    transaction.commit();
                    break;
                }
                case 36: {
                    if (this.gameMode == 5 || this.gameMode == 21) {
                        MessageListFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 7 || this.gameMode == 9 || this.gameMode == 11) {
                        MessageListFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new MessageListFragment(), "T3.v0");
                    transaction.addToBackStack("T3.v0");
                    transaction.commit();
                    break;
                }
                case 37: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new ArenaTeamFragment(), "T3.E");
                    transaction.addToBackStack("T3.E");
                    transaction.commit();
                    break;
                }
                case 38: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new BetFragment(), "T3.R0");
                    transaction.addToBackStack("T3.R0");
                    transaction.commit();
                    break;
                }
                case 39: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new AvatarFragment(), "T3.I");
                    transaction.addToBackStack("T3.I");
                    transaction.commit();
                    break;
                }
                case 40: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new ClanMembersFragment(), "T3.x");
                    transaction.addToBackStack("T3.x");
                    transaction.commit();
                    break;
                }
                case 41:
                    this.setStatusText(this.getString(R.string.connecting));
                    if (state != null) {
                        state.resetLocalPlayer();
                    }
                    break;
                case 42: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new ClanAuditFragment(), "T3.y");
                    transaction.addToBackStack("T3.y");
                    transaction.commit();
                    break;
                }
                case 43: {
                    final LivesShopFragment fragment = new LivesShopFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.p");
                    transaction.addToBackStack("T3.p");
                    transaction.commit();
                    break;
                }
                case 44: {
                    final CheckInFragment fragment = new CheckInFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.S0");
                    transaction.addToBackStack("T3.S0");
                    transaction.commit();
                    break;
                }
                case 45: {
                    final PagedListFragment fragment = new PagedListFragment();
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "MemberPermissionsFragment");
                    transaction.addToBackStack("MemberPermissionsFragment");
                    transaction.commit();
                    break;
                }
                case 46: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new BluetoothDiscoveryFragment(), "T3.n");
                    transaction.addToBackStack("T3.n");
                    transaction.commit();
                    break;
                }
                case 47: {
                    if (this.gameMode == 7 || this.gameMode == 5 || this.gameMode == 24) {
                        PatternEditorFragment.returnMode = this.gameMode;
                    } else if (this.gameMode == 9 || this.gameMode == 11) {
                        PatternEditorFragment.returnMode = 7;
                    }
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, new PatternEditorFragment(), "T3.D");
                    transaction.addToBackStack("T3.D");
                    transaction.commit();
                    break;
                }
                case 48: {
                    fm.popBackStack();
                    final FragmentTransaction transaction = fm.beginTransaction();
                    final SkinsFragment fragment = new SkinsFragment();
                    final String tag = SkinsFragment.TAG;
                    transaction.add(R.id.fragment_container, fragment, tag);
                    transaction.addToBackStack(tag);
                    transaction.commit();
                    break;
                }
                case 49: {
                    fm.popBackStack();
                    final ImageShareFragment fragment = new ImageShareFragment();
                    // Whatever detailArguments holds, null included, becomes the fragment's
                    // arguments.
                    fragment.setArguments(this.detailArguments);
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "T3.b1");
                    transaction.addToBackStack("T3.b1");
                    transaction.commit();
                    break;
                }
                default:
                    break;
            }

            // Assigned after the switch so every case above could compare against the screen being
            // left.
            this.gameMode = newMode;

            // Chat stays only on screens 11, 7 and 9, the same screens updateLayout allows for the
            // top area.
            if (this.gameMode != 11 && this.gameMode != 7 && this.gameMode != 9) {
                this.hideChat();
            }

            // Screen 2 always starts with the join and action buttons hidden.
            if (this.gameMode == 2) {
                this.joinButton.setVisibility(View.GONE);
                this.actionButton.setVisibility(View.GONE);
            }

            this.updateLayout();
        } finally {
            --this.transitionDepth;
        }
    }

    public final void showJoinResult(final JoinResult errorCode, final int gamemode) {
        // The result and game mode go to an ActivityActionTask run on the UI thread, so callers on
        // any thread can report a join outcome.
        this.runOnUiThread(new ActivityActionTask(this, errorCode, gamemode));
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
