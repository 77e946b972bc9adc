/*
 * Runs the lobby screen, where the player picks a region and game mode and then plays, finds a
 * group or reconnects. onCreateView binds every view, onViewCreated fills the spinners and makes
 * this fragment the click listener, and onResume re-enables controls, registers for client state
 * changes and starts two background requests. onClick acts only while the client's state is 1.
 * Play and find-group either show a warning dialog whose yes button connects through
 * JoinGameClickListener, or connect at once using regionAddresses and nextTicketId. onPause undoes
 * the listener registration made in onResume.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Z_2;

import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Level;

import app.client.GameClient;
import app.client.GameEngine;
import app.client.GameMode;
import app.client.GameSession;
import app.client.GameSetupListener;
import app.client.Region;
import client.RequestType;
import ads.DisplayUtils;
import ads.AppSession;
import handlers.ResponseHandler;
import jobs.MessagingJob;
import logging.AppLogger;
import platform.AppRegistry;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import tasks.TaskSource;
import util.Shared;

public class GameLobbyFragment extends ActivityFragment implements View.OnClickListener, GameSetupListener
{
    public LinearLayout buttonLayout;
    public ImageButton playButton;
    public ImageButton friendsButton;
    public ImageButton reconnectButton;
    public ImageButton profileButton;
    public ImageButton chatButton;
    public ImageButton helpButton;
    public ImageButton clanButton;
    public ImageButton findGroupButton;
    public Button groupButton;
    public Spinner regionSpinner;
    public Spinner modeSpinner;
    
    /**
     * Offset added to the base game port. It starts at 0 or 1 and flips on each nextTicketId call,
     * including calls made from JoinGameClickListener.
     */
    public int ticketCounter;
    /**
     * Static map from region to the host passed to connect; a region with no entry gives connect a
     * null address.
     */
    public static final HashMap<Region, String> regionAddresses;
    static
    {
        regionAddresses = new HashMap<>();
        regionAddresses.put(Region.US_EAST, "203.0.113.1");
        regionAddresses.put(Region.EU, "203.0.113.2");
        regionAddresses.put(Region.SOUTH_AMERICA, "203.0.113.3");
        regionAddresses.put(Region.SOUTH_ASIA, "203.0.113.4");
        // The setting orborous.host (a base URL, as for the account server) points every region at that host.
        if (System.getProperty("orborous.host") != null)
            regionAddresses.replaceAll((region, address) -> java.net.URI.create(System.getProperty("orborous.host")).getHost());
    }
    
    public GameLobbyFragment()
    {
        // nextInt(2) yields 0 or 1, so a new lobby's first connection may use either the base port
        // or the one above it.
        ticketCounter = new Random(System.currentTimeMillis()).nextInt(2);
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();
    
        // Pairs with the add in onResume, so a paused lobby stops receiving state callbacks.
        mainActivity.gameClient.stateListeners.remove(this);
    }
    
    @Override
    public final void onResume()
    {
        super.onResume();
    
    
        // Each resume re-enables these controls, whatever state they were left in while the
        // fragment was away.
        regionSpinner.setEnabled(true);
        modeSpinner.setEnabled(true);
        playButton.setEnabled(true);
        clanButton.setEnabled(true);
        reconnectButton.setEnabled(true);
        profileButton.setEnabled(true);
        chatButton.setEnabled(true);
        helpButton.setEnabled(true);
        groupButton.setEnabled(true);
    
        // Registering here lets onStateChanged fire while the lobby is visible.
        mainActivity.gameClient.stateListeners.add(this);
        
        try
        {
            FirebaseMessaging messaging;
            // The instance lookup is done while holding the FirebaseMessaging class lock.
            synchronized (FirebaseMessaging.class)
            {
                messaging = FirebaseMessaging.getInstance(AppRegistry.getDefault());
            }
            TaskSource taskSource = new TaskSource();
            // Runs a MessagingJob on the messaging instance's executor f. MainActivityCallbacks
            // with code 2 is attached to the TaskSource's task and handles its result.
            messaging.f.execute(new MessagingJob(messaging, 19, taskSource));
            taskSource.task.addListener(new MainActivityCallbacks(mainActivity, 2));
        }
        catch (Exception e)
        {
            // Any failure here is only logged, so the skin request below still runs.
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
        
        MainActivity activity = mainActivity;
        MainActivityCallbacks callback = new MainActivityCallbacks(activity, 0);
        AppSession webApi = activity.onConnectionLost;
        try
        {
            // Asks the account server for the skin URL base. The login ticket is URL-encoded as
            // UTF-8 and sent only when present, and the reply passes through ResponseHandler code
            // 8 to MainActivityCallbacks code 0.
            webApi.sendRequest("/api/account/GetSkinURLBase",
                    webApi.activity.settings.loginTicket != null ? "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(webApi.activity.settings.loginTicket, "UTF-8")
                    : "Game=Orborous&Version=69", 1, new ResponseHandler(webApi, 8, callback));
        }
        catch (Exception e)
        {
            // An encoding or request failure is reported through Shared.notifyError with a prefix
            // and logged; onResume still completes.
            Shared.notifyError(e, new StringBuilder("Failed to GetSkinURLBase: "), webApi.activity.onTeamUpdate);
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    @Override
    public final void onClick(View v)
    {
        GameClient gameClient = mainActivity.gameClient;
        // Every button is ignored unless the client's state is 1.
        if (gameClient.state == 1)
        {
            if (v == chatButton)
            {
                mainActivity.setMode(13);
            }
            else if (v == helpButton)
            {
                mainActivity.setMode(28);
            }
            else if (v == groupButton)
            {
                // Without a login ticket the group button opens mode 13, the same screen as the
                // chat button.
                if (mainActivity.settings.loginTicket == null)
                    mainActivity.setMode(13);
                else
                    mainActivity.setMode(45);
            }
            else if (v == playButton)
            {
                // Setting the score to -1 makes AppFragment show "---" until a new value arrives.
                mainActivity.onScoreUpdate.set(-1);
            
                // Dialogs are tried in order: classic rules if that mode is chosen and not
                // suppressed, then the finding-groups warning, then a direct connect. Saying yes
                // to the rules dialog connects without also showing the warning.
                if (mainActivity.settings.gameMode == GameMode.FFA_CLASSIC && !mainActivity.settings.dontShowFfaClassicRules)
                {
                    // The yes button connects through JoinGameClickListener action 0; No just
                    // closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mainActivity.getString(R.string.title_how_to_play))
                            .setPositiveButton(mainActivity.getString(R.string.dlg_yes), new JoinGameClickListener(this, 0))
                            .setNegativeButton(mainActivity.getString(R.string.dlg_no), null);
    
                    // A vertical container stacks the message above the checkbox and becomes the
                    // dialog's custom view.
                    LinearLayout container = new LinearLayout(mainActivity);
                    container.setOrientation(LinearLayout.VERTICAL);
    
                    TextView message = new TextView(mainActivity);
                    message.setTextColor(getResources().getColor(R.color.subMenuText));
                    message.setText(mainActivity.getString(R.string.ffa_classic_rules));
    
                    CheckBox checkBox = new CheckBox(mainActivity);
                    checkBox.setText(mainActivity.getString(R.string.dont_show_again));
                    checkBox.setChecked(false);
    
                    // The flag is written on toggle, so ticking the box and then pressing No still
                    // suppresses the dialog next time.
                    checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(this, 0));
    
                    container.addView(message);
                    container.addView(checkBox);
    
                    builder.setView(container);
                    builder.create().show();
                }
                else if (!mainActivity.settings.dontShowFindingGroupsWarning)
                {
                    // Shown when classic rules don't apply or are suppressed; its yes button
                    // connects with PLAY through JoinGameClickListener action 1.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mainActivity.getString(R.string.title_warning))
                            .setPositiveButton(mainActivity.getString(R.string.dlg_yes), new JoinGameClickListener(this, 1))
                            .setNegativeButton(mainActivity.getString(R.string.dlg_no), null);
    
                    LinearLayout container = new LinearLayout(mainActivity);
                    container.setOrientation(LinearLayout.VERTICAL);
    
                    TextView message = new TextView(mainActivity);
                    message.setTextColor(getResources().getColor(R.color.subMenuText));
                    message.setText(mainActivity.getString(R.string.join_game_warning));
    
                    CheckBox checkBox = new CheckBox(mainActivity);
                    checkBox.setText(mainActivity.getString(R.string.dont_show_again));
                    checkBox.setChecked(false);
    
                    // Action 1 writes the same finding-groups flag that the find-group button
                    // checks, so ticking it here silences both warnings.
                    checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(this, 1));
    
                    container.addView(message);
                    container.addView(checkBox);
    
                    builder.setView(container);
                    builder.create().show();
                }
                else
                {
                    // Direct connect uses the host for the region, an alternating port and a
                    // capacity from the mode's size class. It passes -1 where the reconnect call
                    // passes the session's team count.
                    String address = regionAddresses.get(mainActivity.settings.region);
                    int ticket = nextTicketId();
                    GameMode mode = mainActivity.settings.gameMode;
    
                    GameClient gc = mainActivity.gameClient;
                    gc.connect(
                            address,
                            ticket,
                            mode,
                            RequestType.PLAY,
                            GameEngine.cellCapacity(GameEngine.sizeClassOf(mainActivity.settings.gameMode)),
                            -1,
                            mainActivity.settings.loginTicket,
                            mainActivity.settings.desiredStatus,
                            buildStatusText(),
                            mainActivity.settings.playerAlias,
                            mainActivity.settings.getPlayerAliasColors(),
                            mainActivity.settings.multiPlayerAvatar,
                            mainActivity.settings.multiPlayerAvatar2,
                            mainActivity.getScreenWidth(),
                            mainActivity.getScreenHeight()
                    );
                }
            }
            else if (v == findGroupButton)
            {
                // Find-group checks only the finding-groups flag; the classic-rules dialog never
                // appears on this path.
                if (!mainActivity.settings.dontShowFindingGroupsWarning)
                {
                    // Its yes button connects with FIND_GROUP through JoinGameClickListener action
                    // 2.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mainActivity.getString(R.string.title_warning))
                            .setPositiveButton(mainActivity.getString(R.string.dlg_yes), new JoinGameClickListener(this, 2))
                            .setNegativeButton(mainActivity.getString(R.string.dlg_no), null);
    
                    LinearLayout container = new LinearLayout(mainActivity);
                    container.setOrientation(LinearLayout.VERTICAL);
    
                    TextView message = new TextView(mainActivity);
                    message.setTextColor(getResources().getColor(R.color.subMenuText));
                    message.setText(mainActivity.getString(R.string.find_groups_warning));
    
                    CheckBox checkBox = new CheckBox(mainActivity);
                    checkBox.setText(mainActivity.getString(R.string.dont_show_again));
                    checkBox.setChecked(false);
    
                    checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(this, 2));
    
                    container.addView(message);
                    container.addView(checkBox);
    
                    builder.setView(container);
                    builder.create().show();
                }
                else
                {
                    // Same connect as play except that the request type is FIND_GROUP; it also
                    // advances the port counter.
                    String address = regionAddresses.get(mainActivity.settings.region);
                    int ticket = nextTicketId();
                    GameMode mode = mainActivity.settings.gameMode;
    
                    GameClient gc = mainActivity.gameClient;
                    gc.connect(
                            address,
                            ticket,
                            mode,
                            RequestType.FIND_GROUP,
                            GameEngine.cellCapacity(GameEngine.sizeClassOf(mainActivity.settings.gameMode)),
                            -1,
                            mainActivity.settings.loginTicket,
                            mainActivity.settings.desiredStatus,
                            buildStatusText(),
                            mainActivity.settings.playerAlias,
                            mainActivity.settings.getPlayerAliasColors(),
                            mainActivity.settings.multiPlayerAvatar,
                            mainActivity.settings.multiPlayerAvatar2,
                            mainActivity.getScreenWidth(),
                            mainActivity.getScreenHeight()
                    );
                }
            }
            else if (v == friendsButton)
            {
                mainActivity.setMode(14);
            }
            else if (v == clanButton)
            {
                mainActivity.setMode(26);
            }
            else if (v == reconnectButton)
            {
                GameSession gameSettings = gameClient.getSession();
            
                // Reconnect reuses the saved session's mode, capacity, team count and name. It
                // always uses the base port without advancing ticketCounter.
                gameClient.connect(regionAddresses.get(mainActivity.settings.region), Integer.getInteger("orborous.gameport", 28900), gameSettings.mode, RequestType.RECONNECT, gameSettings.capacity, gameSettings.teamCount, mainActivity.settings.loginTicket,
                        mainActivity.settings.desiredStatus, gameSettings.name, mainActivity.settings.playerAlias, mainActivity.settings.getPlayerAliasColors(), mainActivity.settings.multiPlayerAvatar, mainActivity.settings.multiPlayerAvatar2, mainActivity.getScreenWidth(), mainActivity.getScreenHeight());
            }
            else if (v == profileButton)
            {
                mainActivity.setMode(10);
            }
        }
    }
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    
        // The layout is cleared and only the chat button is added back, laid out horizontally in
        // portrait and vertically in landscape.
        buttonLayout.removeAllViews();
    
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait)
        {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            buttonLayout.addView(chatButton);
            
        }
        else
        {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.addView(chatButton);
            
        }
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View toReturn = inflater.inflate(R.layout.game_lobby, container, false);
    
        regionSpinner = (Spinner)toReturn.findViewById(R.id.regionList);
        modeSpinner = (Spinner)toReturn.findViewById(R.id.gameModeList);
    
        playButton = (ImageButton)toReturn.findViewById(R.id.buttonPlay);
        findGroupButton = (ImageButton)toReturn.findViewById(R.id.buttonFindGroup);
        friendsButton = (ImageButton)toReturn.findViewById(R.id.buttonFriends);
        clanButton = (ImageButton)toReturn.findViewById(R.id.buttonClan);
        reconnectButton = (ImageButton)toReturn.findViewById(R.id.buttonReconnect);
        profileButton = (ImageButton)toReturn.findViewById(R.id.buttonProfile);
        buttonLayout = (LinearLayout)toReturn.findViewById(R.id.buttonLayout);
        helpButton = (ImageButton)toReturn.findViewById(R.id.buttonWhatsNew);
        groupButton = (Button)toReturn.findViewById(R.id.groupButton);
        chatButton = (ImageButton)toReturn.findViewById(R.id.buttonChat);
    
        // Called by hand so the button layout matches the current orientation before the view is
        // shown; buttonLayout and chatButton must already be bound.
        onConfigurationChanged(getResources().getConfiguration());
    
        return toReturn;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The spinner items from the inflated layout are copied so the adapters can be rebuilt
        // with the spinner_center_adapter item layout, keeping the same strings.
        ArrayList<String> options = new ArrayList<>();
        for(int i = 0; i < regionSpinner.getAdapter().getCount(); ++i)
            options.add((String)regionSpinner.getAdapter().getItem(i));
    
        regionSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_center_adapter, options));
    
        options = new ArrayList<>();
        for(int i = 0; i < modeSpinner.getAdapter().getCount(); ++i)
            options.add((String)modeSpinner.getAdapter().getItem(i));
    
        // The selected row is the index of the saved region in Region.VALUES, so the spinner's
        // items must follow that enum order.
        regionSpinner.setSelection(Arrays.asList(Region.VALUES).indexOf(mainActivity.settings.region));
    
        modeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_center_adapter, options));
        // Picks the first of positions 0 to 8 whose mode from DisplayUtils.toGameMode equals the
        // saved mode, or 0 when none match.
        modeSpinner.setSelection(java.util.stream.IntStream.range(0, 9).filter(i -> DisplayUtils.toGameMode(i) == mainActivity.settings.gameMode).findFirst().orElse(0));
    
        // Each spinner gets its own ItemSelectionListener code: 0 for region and 1 for mode.
        regionSpinner.setOnItemSelectedListener(new ItemSelectionListener(this, 0));
        modeSpinner.setOnItemSelectedListener(new ItemSelectionListener(this, 1));
    
        GameSession settings = mainActivity.gameClient.getSession();
    
        int ts = settings.teamCount;
    
        // Reconnect is offered only when the saved session's team count is neither -1 nor 0. A
        // count of 2 shows it, and 0 hides it.
        reconnectButton.setVisibility(ts != -1 && ts != 0 ? View.VISIBLE : View.GONE);
    
        // All nine buttons route to onClick, which tells them apart by identity.
        playButton.setOnClickListener(this);
        findGroupButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        clanButton.setOnClickListener(this);
        reconnectButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
    }
    
    // Alternates between 28900 and 28901 on each call.
    public final int nextTicketId()
    {
        // The value before toggling is returned. With the default base, a counter of 1 gives 28901
        // and leaves 0, so the next call gives 28900; setting orborous.gameport moves both ports.
        int toRet = ticketCounter;
        ticketCounter = (ticketCounter + 1) % 2;
        return toRet + Integer.getInteger("orborous.gameport", 28900);
    }
    
    /**
     * Builds two lines. The first is a device label chosen from Z_2.f(3): 0 picks the handheld
     * string, 2 the desktop string, and any other value the tablet string. The second is the saved
     * game mode's display name.
     */
    public final String buildStatusText()
    {
        try
        {
            StringBuilder strBuilder = new StringBuilder();
            Resources res = getResources();
            switch (Z_2.f(3))
            {
                case 0:
                    strBuilder.append(res.getString(R.string.menuTabHandheld));
                    break;

                case 2:
                    strBuilder.append(res.getString(R.string.menuTabDesktop));
                    break;

                default:
                    strBuilder.append(res.getString(R.string.menuTabTablet));
            }

            strBuilder.append("\n");
            strBuilder.append(DisplayUtils.getGameModeName(mainActivity.settings.gameMode, getResources()));
            return strBuilder.toString();
        }
        catch (Exception e)
        {
        
        }
        
        // Any exception while building the text returns this fixed string instead.
        return "Unknown";
    }

    @Override
    public final void onStateChanged(int status)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        // The status is posted to the UI thread as a CallbackRunnable with code 1, and dropped
        // when no activity is attached.
        activity.runOnUiThread(new CallbackRunnable(status, 1, this));
    }

    /**
     * The remaining GameSetupListener callbacks are ignored by the lobby.
     */
    @Override
    public final void onShutdownWarning(int count)
    {
    }
    
    @Override
    public final void onIdleWarning(int status)
    {
    
    }
    
    @Override
    public final void onTimeout()
    {
    
    }
    
    @Override
    public final void onConnectionChange(int groupId)
    {
    
    }
}
