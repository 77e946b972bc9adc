/*
 * Sets up and starts the player's own game: entering a name, toggling names and avatars, choosing
 * skins, and opening related screens through the activity's numeric setMode codes. onViewCreated
 * fills the name field, wires the listeners and writes a connection and mode summary from the
 * current session. onResume sets the skin buttons and badge and registers this fragment with the
 * game client's state and toast listener lists and as the activity's message listener and active
 * game setting; onPause undoes each of those registrations. createGame sends either a start or an
 * enter request, depending on whether names are on and whether the client is spectating. Client
 * callbacks check that the activity is still attached and do their view work through
 * runOnUiThread.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import ads.DisplayUtils;
import ads.ResultCallback;
import app.client.Avatar;
import app.client.GameClient;
import app.client.GameMode;
import app.client.GameSession;
import app.client.GameSettings;
import app.client.GameSetupListener;
import app.client.MessageFilter;
import app.client.TextUtils2;
import app.client.Visibility;
import app.tasks.DelegatingRunnable;
import listeners.UpdateListener;
import dialogs.DialogUtil;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import software.torrozo.orborous.views.GameView;

/**
 * A screen that lets players create a game of their own.
 */
public class GameRoomFragment extends ActivityFragment implements View.OnClickListener, GameSetupListener,
        CompoundButton.OnCheckedChangeListener, MessageFilter, UpdateListener, ResultCallback
{
    public static final int DEFAULT_VALUE = 0;

    public EditText passwordInput;
    public ImageButton friendsButton;
    public ImageButton groupButton;
    public ImageButton inviteButton;
    public Button inviteListButton;
    public Button startButton;
    public ImageButton deleteButton;
    public RelativeLayout privateRoomLayout;
    public CheckBox namesCheckBox;
    public CheckBox avatarsCheckBox;
    public ImageButton publicButton;
    public ImageButton settingsButton;
    public ImageButton skinButton1;
    public ImageButton skinButton2;
    public ImageButton screenshotButton;
    public ImageButton nameColorButton;
    public ImageButton lobbyButton;
    public ImageButton extraButton;
    public TextView infoText;

    public ImageView badgeView;
    /**
     * Seeded from the clock when the fragment is created; createGame uses it for guest names and
     * for the random colors in FFA classic.
     */
    public final Random randomSeed = new Random(System.currentTimeMillis());

    @Override
    public void onShutdownWarning(int accountsWithTime)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.game_room_fragment, container, false);

        passwordInput = view.findViewById(R.id.name);
        inviteButton = view.findViewById(R.id.invite);
        deleteButton = view.findViewById(R.id.delete);
        startButton = view.findViewById(R.id.start);
        inviteListButton = view.findViewById(R.id.invite_list);
        settingsButton = view.findViewById(R.id.settings);
        publicButton = view.findViewById(R.id.publish);
        infoText = view.findViewById(R.id.info);
        skinButton1 = view.findViewById(R.id.avatar);
        skinButton2 = view.findViewById(R.id.avatar2);
        screenshotButton = view.findViewById(R.id.screenshot);
        friendsButton = view.findViewById(R.id.friends);
        groupButton = view.findViewById(R.id.group2);
        namesCheckBox = view.findViewById(R.id.names2);
        avatarsCheckBox = view.findViewById(R.id.avatars);
        nameColorButton = view.findViewById(R.id.name_color);
        privateRoomLayout = view.findViewById(R.id.private_room);
        badgeView = view.findViewById(R.id.icon_badge);
        extraButton = view.findViewById(R.id.extra_settings);
        lobbyButton = view.findViewById(R.id.lobby);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The stored alias is shown with the saved alias colors, and the NameTextWatcher is
        // attached afterwards, so this initial setText does not reach it.
        passwordInput.setText(DisplayUtils.colorizeText(mainActivity.settings.playerAlias,
                mainActivity.settings.getPlayerAliasColors()));
        passwordInput.addTextChangedListener(new NameTextWatcher(this));

        startButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        inviteListButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        // Each checkbox gets its state before its listener is attached, so restoring the saved
        // value does not fire onCheckedChanged.
        namesCheckBox.setChecked(mainActivity.settings.namesEnabled);
        namesCheckBox.setOnCheckedChangeListener(this);
        avatarsCheckBox.setChecked(mainActivity.settings.avatarsEnabled);
        avatarsCheckBox.setOnCheckedChangeListener(this);
        nameColorButton.setOnClickListener(this);
        skinButton1.setOnClickListener(this);
        skinButton2.setOnClickListener(this);
        publicButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        lobbyButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);

        GameSession gameSession = mainActivity.gameClient.getSession();

        // The invite list button is shown only while the session is waiting.
        inviteListButton.setVisibility(gameSession.waiting ? View.VISIBLE : View.GONE);

        // The lobby button is hidden while the session is paused, has its teams locked or is
        // finishing; the friends button below shows in exactly those cases, and also for public
        // sessions.
        lobbyButton.setVisibility(gameSession.paused2 || gameSession.teamsLocked || gameSession.finishing ? View.GONE : View.VISIBLE);

        // Only connection phase 3 shows the private-room section, and only that phase adds the
        // region name to the info text.
        privateRoomLayout.setVisibility(mainActivity.gameClient.connectionPhase == 3 ? View.VISIBLE : View.GONE);

        String info = "";
        // Example: in phase 3 with a private session the info is the region name, a newline and
        // the session name; in phase 3 with any other visibility it is the region, a space, the
        // phase label, a newline and the game mode name.
        if (mainActivity.gameClient.connectionPhase == 3 && gameSession.visibility == Visibility.PRIVATE) {
            info += DisplayUtils.getRegionName(mainActivity.settings.region, getResources());
            info += "\n" + gameSession.name;
        }
        else
        {
            if (mainActivity.gameClient.connectionPhase == 3) {
                info += DisplayUtils.getRegionName(mainActivity.settings.region, getResources());
                info += " ";
            }

            // In phase 1 with either Bluetooth side present, the label reads connecting instead of
            // a phase label.
            if (mainActivity.gameClient.connectionPhase == 1 && (mainActivity.bluetoothServer != null || mainActivity.bluetoothClient != null))
                info += getString(R.string.connecting);
            else
            {
                String connectionPhaseString = "";

                // The phase is mapped to a code: 0 picks the connected-to-server label, 2 the
                // connected-to-game label, and any other code not connected.
                int code = androidx.fragment.app.Z_2.f(mainActivity.gameClient.connectionPhase);

                switch (code)
                {
                    case 0:
                        connectionPhaseString = getResources().getString(R.string.connected_to_server);
                        break;
                    case 2:
                        connectionPhaseString = getResources().getString(R.string.connected_to_game);
                        break;
                    default:
                        connectionPhaseString = getResources().getString(R.string.not_connected);
                        break;
                }

                info += connectionPhaseString;
            }

            info += "\n" + DisplayUtils.getGameModeName(gameSession.mode, getResources());
        }

        infoText.setText(info);

        friendsButton.setVisibility(gameSession.visibility == Visibility.PUBLIC || gameSession.paused2 || gameSession.finishing || gameSession.teamsLocked ? View.VISIBLE : View.GONE);

        updateOptionVisibility();
    }

    @Override
    public void onPause()
    {
        // Every registration made in onResume is removed here, and the activity's message listener
        // and active setting revert to their defaults, so a paused fragment stops receiving client
        // events.
        super.onPause();
        mainActivity.gameClient.stateListeners.remove(this);
        mainActivity.gameClient.toastListeners.remove(this);
        mainActivity.messageListener = MainActivity.DEFAULT_MESSAGE_LISTENER;
        mainActivity.activeGameSetting = MainActivity.DEFAULT_POOL;
    }

    @Override
    public void onTimeout()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Phase 1 uses the single-player avatars, and every other phase uses the multiplayer ones.
        Avatar avatar = mainActivity.gameClient.connectionPhase == 1 ? mainActivity.settings.singlePlayerAvatar : mainActivity.settings.multiPlayerAvatar;
        Avatar avatar2 = mainActivity.gameClient.connectionPhase == 1 ? mainActivity.settings.singlePlayerAvatar2 : mainActivity.settings.multiPlayerAvatar2;
        Bitmap background = GameView.backgroundBitmap;
        Bitmap avatar2Bitmap = GameView.gridBitmap;

        // With a custom avatar enabled, the cached GameView background bitmap is used if present,
        // otherwise the default avatar drawable; without it, the drawable named after the avatar
        // type is looked up by name at runtime.
        if (mainActivity.settings.useCustomAvatar)
        {
            if (background != null)
            {
                Drawable drawable = new BitmapDrawable(getResources(), background);
                skinButton1.setBackground(drawable);
            }
            else
                skinButton1.setBackgroundResource(getResources().getIdentifier(Avatar.DEFAULT.type.toString(), "drawable", mainActivity.getPackageName()));
        }
        else
            skinButton1.setBackgroundResource(getResources().getIdentifier(avatar.type.toString(), "drawable", mainActivity.getPackageName()));

        // The second button follows the same rules, using GameView.gridBitmap and the second
        // custom-avatar flag.
        if (mainActivity.settings.useCustomAvatar2)
        {
            if (avatar2Bitmap != null)
            {
                Drawable drawable = new BitmapDrawable(getResources(), avatar2Bitmap);
                skinButton2.setBackground(drawable);
            }
            else
                skinButton2.setBackgroundResource(getResources().getIdentifier(Avatar.DEFAULT.type.toString(), "drawable", mainActivity.getPackageName()));
        }
        else
            skinButton2.setBackgroundResource(getResources().getIdentifier(avatar2.type.toString(), "drawable", mainActivity.getPackageName()));

        // The start button is re-enabled and relabeled on every resume, whatever state it was left
        // in.
        startButton.setEnabled(true);
        startButton.setText(getString(R.string.start_game));

        // The badge is set here from the unread-channel state; onComplete can later show it but
        // never hides it.
        if (mainActivity.stateCache.hasUnreadChannels())
            badgeView.setVisibility(View.VISIBLE);
        else
            badgeView.setVisibility(View.GONE);
        updateOptionVisibility();

        mainActivity.gameClient.stateListeners.add(this);
        mainActivity.gameClient.toastListeners.add(this);
        mainActivity.messageListener = this;

        mainActivity.activeGameSetting = this;

        // Alerts are fetched only for signed-in accounts, with this fragment passed as the
        // ResultCallback whose onComplete updates the badge.
        if (mainActivity.settings.loginTicket != null) {
            mainActivity.fetchAlerts(mainActivity.settings.loginTicket, this);
        }
    }

    @Override
    public void onComplete(boolean canSelectLoot, boolean crystalsPrompt, String message, String errorMessage, boolean isError)
    {
        if (mainActivity == null)
            return;
        // Either flag shows the badge; if neither is set, the badge stays as onResume left it.
        if (canSelectLoot || crystalsPrompt)
            badgeView.setVisibility(View.VISIBLE);

        updateOptionVisibility();
    }

    @Override
    public void onIdleWarning(int redWins)
    {
    }

    @Override
    public void onConnectionChange(int value)
    {
    }

    @Override
    public void onClick(View view)
    {
        // Any exception thrown by the branches below is shown in a dialog titled Error, using the
        // exception's message.
        try
        {
            if (view == startButton)
            {
                // In client state 8, starting first shows a warning dialog whose confirm button is
                // handled by ConfirmDialogClickListener with code 0, while cancel just closes it;
                // in every other state the game is created at once.
                if (mainActivity.gameClient.state == 8)
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.setTitle(getString(R.string.warning));
                    dialog.setMessage(getString(R.string.merging_returns_you));
                    dialog.setPositiveButton(getString(R.string.confirm), new ConfirmDialogClickListener(this, 0));
                    dialog.setNegativeButton(getString(R.string.cancel), null);
                    dialog.show();
                }
                else
                    createGame();
            }
            else if (view == deleteButton)
            {
                // Delete always asks first; the confirm button goes to ConfirmDialogClickListener
                // with code 1.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setTitle(getString(R.string.warning));
                dialog.setMessage(getString(R.string.no_warnings));
                dialog.setPositiveButton(getString(R.string.confirm), new ConfirmDialogClickListener(this, 1));
                dialog.setNegativeButton(getString(R.string.cancel), null);
                dialog.show();
            }
            else if (view == inviteListButton)
            {
                // The invite list and settings buttons both open mode 11.
                mainActivity.setMode(11);
            }
            else if (view == settingsButton)
            {
                mainActivity.setMode(11);
            }
            else if (view == skinButton1 || view == skinButton2)
            {
                mainActivity.setMode(18);
            }
            else if (view == screenshotButton)
            {
                mainActivity.gameView.setScreenshot(true);
            }
            else if (view == inviteButton)
            {
                // Without a login ticket, the invite button opens mode 13, the same mode the lobby
                // button opens.
                if (mainActivity.settings.loginTicket == null)
                {
                    mainActivity.setMode(13);
                }
                else
                {
                    // The static mode is assigned before setMode(48), so the value is already in
                    // place when that mode is switched in.
                    PatternEditorFragment.mode = 1;
                    mainActivity.setMode(48);
                }
            }
            else if (view == friendsButton)
            {
                mainActivity.setMode(10);
            }
            else if (view == groupButton)
            {
                mainActivity.setMode(12);
            }
            else if (view == nameColorButton)
            {
                // With names disabled, a dialog explains this instead of navigating.
                if (mainActivity.settings.namesEnabled)
                {
                    // When channels are unread, the lobby's static mode is set to 2 before mode 21
                    // is opened.
                    if (mainActivity.stateCache.hasUnreadChannels())
                        LobbyFragment.currentMode = 2;
                    mainActivity.setMode(21);
                }
                else
                    DialogUtil.show(mainActivity, getString(R.string.purchase_names), getString(R.string.names_disabled), getString(R.string.ok), null);
            }
            else if (view == publicButton)
            {
                mainActivity.setMode(33);
            }
            else if (view == lobbyButton)
            {
                mainActivity.setMode(13);
            }
            else if (view == extraButton)
            {
                mainActivity.setMode(28);
            }
        }
        catch (Exception ex)
        {
            DialogUtil.show(mainActivity, "Error", ex.getMessage(), getString(R.string.ok), null);
        }
    }

    /**
     * Creates the game
     */
    public void createGame()
    {
        // Resets the activity's mode spinner to its first entry and clears any earlier name error
        // before validating.
        if (mainActivity.modeSpinner.getSelectedItemPosition() != 0) {
            mainActivity.modeSpinner.setSelection(0);
        }
        passwordInput.setError(null);
        GameSettings gameSession = mainActivity.gameClient.getSession();

        if (mainActivity.settings.namesEnabled) {
            // The trimmed name is re-colored and written back to the field, then read again, so
            // the alias that is saved and sent is the field's final text.
            passwordInput.setText(DisplayUtils.colorizeText(TextUtils2.trim(passwordInput.getText().toString()), mainActivity.settings.getPlayerAliasColors()));
            String unsafeName = passwordInput.getText().toString();

            // An untranslatable name stops here with a toast and a field error, and nothing is
            // saved or sent.
            if (!TextUtils2.isTranslatable(unsafeName)) {
                Toast.makeText(mainActivity,
                        getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                passwordInput.setError(getString(R.string.something_wrong));
                return;
            }
            mainActivity.settings.playerAlias = unsafeName;

            GameClient client = mainActivity.gameClient;

            // A spectating client enters with an empty name and the session's team count while
            // holding the client's monitor; a playing client sends a start with the name, colors,
            // phase-dependent avatars and both custom skin ids.
            if (client.spectating) {
                synchronized (client) {
                    client.enterGame("", gameSession.teamCount, null);
                }
            } else {
                client.sendGameStart(unsafeName, mainActivity.settings.getPlayerAliasColors(),
                        mainActivity.gameClient.connectionPhase == 1 ? mainActivity.settings.singlePlayerAvatar : mainActivity.settings.multiPlayerAvatar,
                        mainActivity.gameClient.connectionPhase == 1 ? mainActivity.settings.singlePlayerAvatar2 : mainActivity.settings.multiPlayerAvatar2,
                        mainActivity.getCustomSkin1Id(), mainActivity.getCustomSkin2Id());
            }
        } else {
            GameClient client = mainActivity.gameClient;

            if (client.spectating) {
                // With names off, a spectator enters the public game with the team count only, and
                // no alias is built.
                client.enterPublicGame(gameSession.teamCount);
            } else {
                // Guests get the guest string followed by a random number from 0 to 99998,
                // trimmed, and are sent with an empty color array.
                String alias = TextUtils2.trim(getString(R.string.guest) + randomSeed.nextInt(99999));

                client.sendGameStart(alias, new byte[0],
                        mainActivity.gameClient.connectionPhase == 1 ? mainActivity.settings.singlePlayerAvatar : mainActivity.settings.multiPlayerAvatar,
                        mainActivity.gameClient.connectionPhase == 1 ? mainActivity.settings.singlePlayerAvatar2 : mainActivity.settings.multiPlayerAvatar2,
                        mainActivity.getCustomSkin1Id(), mainActivity.getCustomSkin2Id());
            }
        }

        if (gameSession.mode == GameMode.FFA_CLASSIC) {
            int a = randomSeed.nextInt(126);
            int b = randomSeed.nextInt(126);
            int c = randomSeed.nextInt(126);
            // Each channel value is 0 to 125; adding 100 gives 100 to 225 and adding 130 gives 130
            // to 255, so no channel spills into the next byte. Value a fills the low byte, b the
            // next and c bits 16 to 23, under a full 0xFF top byte. With a=b=c=0 the results are
            // 0xFF646464 and 0xFF828282, and the second is always 30 higher in every channel.
            GameView.cachedTextureId = 0xFF000000 | ((a + 100) << 0) | ((b + 100) << 8) | ((c + 100) << 16);
            GameView.cachedNormalTextureId = 0xFF000000 | ((a + 130) << 0) | ((b + 130) << 8) | ((c + 130) << 16);
        }
    }

    /**
     * Hides or shows game options
     */
    public void updateOptionVisibility()
    {
        // The name field and both skin buttons hide when their feature is off, and each checkbox
        // label names the action its next toggle will perform.
        passwordInput.setVisibility(mainActivity.settings.namesEnabled ? View.VISIBLE : View.GONE);
        namesCheckBox.setText(getString(mainActivity.settings.namesEnabled ? R.string.disable_names : R.string.enable_names));
        skinButton1.setVisibility(mainActivity.settings.avatarsEnabled ? View.VISIBLE : View.GONE);
        skinButton2.setVisibility(mainActivity.settings.avatarsEnabled ? View.VISIBLE : View.GONE);
        avatarsCheckBox.setText(getString(mainActivity.settings.avatarsEnabled ? R.string.disable_avatars : R.string.enable_avatars));

        GameSession gameSession = mainActivity.gameClient.getSession();
        boolean showTime = gameSession.showTimer;
        // Publishing needs both a login ticket and connection phase 3; the button also needs a
        // public session, and its icon follows the session's timer flag.
        boolean allowPublish = mainActivity.settings.loginTicket != null && mainActivity.gameClient.connectionPhase == 3;

        publicButton.setVisibility(allowPublish && gameSession.visibility == Visibility.PUBLIC ? View.VISIBLE : View.GONE);
        publicButton.setImageResource(showTime ? R.drawable.timer : R.drawable.timer_none);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean newState)
    {
        // Toggling names also calls the activity's updateLayout; toggling avatars only refreshes
        // this screen's options.
        if (compoundButton == namesCheckBox) {
            mainActivity.settings.namesEnabled = newState;
            updateOptionVisibility();

            mainActivity.updateLayout();
        } else if (compoundButton == avatarsCheckBox) {
            mainActivity.settings.avatarsEnabled = newState;
            updateOptionVisibility();
        }
    }

    @Override
    public boolean onFriendChatMessage(String message, int senderId, int receiverId)
    {
        // Messages are never reported as consumed; false is returned whether or not the UI task is
        // posted.
        if (mainActivity == null)
            return false;
        // The receiver id goes to a UiUpdateTask with code 1, which runs on the UI thread.
        mainActivity.runOnUiThread(new UiUpdateTask(this, receiverId, 1));
        return false;
    }

    @Override
    public void onStateRefresh()
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;
        // Runs DelegatingRunnable with code 17 on the UI thread; the null check keeps a detached
        // fragment from touching its activity.
        activity.runOnUiThread(new DelegatingRunnable(this, 17));
    }

    @Override
    public void onStateChanged(final int initialRadius)
    {
        if (mainActivity == null)
            return;
        // The new value goes to a UiUpdateTask with code 0, the same task class that chat messages
        // use, with a different code.
        mainActivity.runOnUiThread(new UiUpdateTask(this, initialRadius, 0));
    }
}
