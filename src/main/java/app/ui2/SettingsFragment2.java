/*
 * Single-player setup screen. onCreateView binds the spinners and buttons. onViewCreated fills
 * each spinner from its current GameSettings value and attaches SpinnerListener instances.
 * onResume prepares ads and stats and may show a skin-overwrite prompt. Difficulty, size and
 * duration changes flow through SpinnerListener into mainActivity.settings, while the player-count
 * spinner is handled here and rebuilt by updateRoundSpinner whenever size or count changes. The
 * start button builds a local GameRoom and connects the game client to it, and the Bluetooth
 * button runs the adapter and permission checks before switching mode.
 */
package app.ui2;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import ads.DisplayUtils;
import ads.GameConnection;
import ads.GameSettings;
import app.client.CacheStats;
import app.client.Color2;
import app.client.GameClient;
import app.client.GameEngine;
import app.client.GameMode;
import app.client.GameRoom;
import app.client.SizeClass;
import app.client.Visibility;
import dialogs.DialogUtil;
import app.units.Dp;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public class SettingsFragment2 extends ActivityFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	public static final int DEFAULT_VALUE = 0;
	public Spinner themeSpinner;

	public Spinner unitSpinner;

	public Button shareButton;

	public Button backButton;

	public Spinner roundSpinner;

	public Spinner timeSpinner;

	public LinearLayout bluetoothLayout;

	public ImageButton bluetoothButton;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ad setup runs only while the manager is not yet initialized; later resumes skip it.
		if (!mainActivity.adManager.initialized) {
			mainActivity.adManager.initialize2(mainActivity, false);
		}
		// Stats and active effects are fetched again on every resume, not only on creation, with a
		// MainActivityCallbacks in mode 1 passed along for the effects request.
		this.mainActivity.settings.loadSinglePlayerStats(this.mainActivity, mainActivity.networkHandler);
		mainActivity.onConnectionLost.getActiveEffects(new MainActivityCallbacks(mainActivity, 1));
		// The storage check runs only up to API level 29; on newer releases the whole block is
		// skipped.
		if (Build.VERSION.SDK_INT <= 29) {
			boolean b;
			// 0 is PackageManager.PERMISSION_GRANTED; without the grant the else branch asks for
			// the permission with a rationale instead of reading sizes.
			if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
				try {
					// Compares the size from Dp.getStoredSize with totalBytes of the CacheStats
					// stored under the null key of statsByMode; a larger stored size triggers the
					// overwrite prompt. A missing entry throws and lands in the catch below.
					b = (Dp.getStoredSize(mainActivity) > ((CacheStats) mainActivity.settings.statsByMode.get(null)).totalBytes);
					// Continue is wired to DialogClickListener2 in mode 1; No only closes the
					// dialog.
					if (b) {
						(new AlertDialog.Builder(mainActivity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.settings_skin_overwrite_title)).setMessage(getString(R.string.settings_skin_overwrite_message)).setPositiveButton(getString(R.string.button_continue), new DialogClickListener2(this, 1)).setNegativeButton(getString(R.string.no), null).show();
					}
				} catch (Exception e) {
					// Errors with no message, or whose text mentions a missing directory or
					// database file or code 14, are dropped silently; any other message is shown
					// in a dialog.
					if (e.getMessage() != null && (!(e.getMessage().contains("Specified directory or database file does not exist"))) && (!(e.getMessage().contains("code 14")))) {
						DialogUtil.show(mainActivity, getString(R.string.settings_db_error_title), e.getMessage(), getString(R.string.button_yes), null);
					}
				}
			} else {
				mainActivity.requestPermissionsWithRationale(getString(R.string.settings_skin_permission), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreateView, which must have bound every field used here, otherwise these
		// calls throw NullPointerException.
		this.backButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		this.bluetoothButton.setOnClickListener(this);
		// The player-count entries depend on gameSize, so that spinner is generated from settings
		// instead of being copied from the layout's items.
		updateRoundSpinner();
		// The layout's own entries are copied into a new ArrayAdapter so that they render with
		// view_spinnercenter; the same copy is repeated for the unit and time spinners below.
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < this.themeSpinner.getAdapter().getCount(); ++i) {
			arrayList.add((String) this.themeSpinner.getAdapter().getItem(i));
		}
		this.themeSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.view_spinnercenter, arrayList));
		// Selection uses the enum ordinal, so the layout entries must stay in Color2 order, which
		// SpinnerListener mode 0 maps back through Color2.VALUES[position].
		this.themeSpinner.setSelection(mainActivity.settings.difficulty.ordinal());
		this.themeSpinner.setOnItemSelectedListener(new SpinnerListener(this, 0));
		arrayList = new ArrayList<String>();
		for (int i = 0; i < this.unitSpinner.getAdapter().getCount(); ++i) {
			arrayList.add((String) this.unitSpinner.getAdapter().getItem(i));
		}
		this.unitSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.view_spinnercenter, arrayList));
		// Same ordinal pairing, with SizeClass.VALUES read back by SpinnerListener mode 1.
		this.unitSpinner.setSelection(mainActivity.settings.gameSize.ordinal());
		this.unitSpinner.setOnItemSelectedListener(new SpinnerListener(this, 1));
		// The Bluetooth row is shown only when defaultTimeLimit for the mode is not Short.MAX_VALUE.
		this.bluetoothLayout.setVisibility(GameEngine.defaultTimeLimit(mainActivity.settings.gameMode) != Short.MAX_VALUE ? View.VISIBLE : View.GONE);
		arrayList = new ArrayList<String>();
		for (int i = 0; i < this.timeSpinner.getAdapter().getCount(); ++i) {
			arrayList.add((String) this.timeSpinner.getAdapter().getItem(i));
		}
		this.timeSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.view_spinnercenter, arrayList));
		// Maps seconds to a zero-based minute index, the inverse of SpinnerListener's (position +
		// 1) * 60. For example, 180 s gives (180 - 1) / 60 = 2, the third entry, while 181 s gives
		// index 3, the entry for 240 s. Subtracting 1 keeps exact multiples on their own minute.
		this.timeSpinner.setSelection((this.mainActivity.settings.gameDuration - 1) / 60);
		this.timeSpinner.setOnItemSelectedListener(new SpinnerListener(this, 2));
	}

	/**
	 * Rebuilds the player-count spinner with entries 1 to cellCapacity(gameSize) and clamps
	 * numberPlayersSP into that range. It is called from onViewCreated, after a size change in
	 * SpinnerListener, and after a count change in onItemSelected.
	 */
	public void updateRoundSpinner() {
		// The listener is detached while the adapter and selection are replaced, and reattached as
		// the last step.
		roundSpinner.setOnItemSelectedListener(null);
		GameMode gameMode = mainActivity.settings.gameMode;
		int maxPlayers = GameEngine.cellCapacity(mainActivity.settings.gameSize);
		// For example, a capacity of 4 with numberPlayersSP at 6 stores 4, so the selection below
		// becomes index 3.
		if (mainActivity.settings.numberPlayersSP > maxPlayers) {
			mainActivity.settings.numberPlayersSP = maxPlayers;
		}
		ArrayList<String> roundList = new ArrayList<String>();
		for (int i = 1; i <= maxPlayers; i++) {
			roundList.add(i + "");
		}

		ArrayAdapter<String> roundAdapter = new ArrayAdapter<String>(mainActivity, R.layout.view_spinnercenter, roundList.toArray(new String[roundList.size()]));
		this.roundSpinner.setAdapter(roundAdapter);
		// The index is the count minus 1 because the entries start at "1".
		this.roundSpinner.setSelection(mainActivity.settings.numberPlayersSP - 1);
		roundSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View paramView) {
		// Start: builds and runs a local server room for single player, then connects this
		// device's game client to it through the same GameConnection.
		if (paramView == this.shareButton) {
			MainActivity mainActivity = this.mainActivity;
			AtomicInteger requestCounter = mainActivity.requestCounter;
			GameConnection connection = new GameConnection(requestCounter);
			// Existing local connections are stopped before the new room is created and stored in
			// localServer.
			mainActivity.stopLocalConnections();
			// roomName joins the two strings with no separator, while title below puts a newline
			// between them.
			String roomName = this.mainActivity.getString(R.string.single_player) + DisplayUtils.getGameModeName(this.mainActivity.settings.gameMode, getResources());
			GameSettings settings = this.mainActivity.settings;
			GameMode gameMode = settings.gameMode;
			int numberPlayers = settings.numberPlayersSP;
			long currentTimeMillis = System.currentTimeMillis();
			Color2 difficulty = settings.difficulty;
			Visibility visibility = Visibility.PUBLIC;
			SizeClass gameSize = settings.gameSize;
			short gameDuration = settings.gameDuration;
			// The room is built from the current settings with id 0 and the current time, and it
			// is started before the connection is pointed at it.
			this.mainActivity.localServer = new GameRoom(this.mainActivity, connection, 0, roomName, gameMode, numberPlayers, currentTimeMillis, difficulty, settings.numberPlayersSP, gameSize, gameDuration);
			this.mainActivity.localServer.start2();
			mainActivity = this.mainActivity;
			// The connection gets the server as its listener and the client as its game before
			// connectAsPlayer uses it.
			connection.listener = mainActivity.localServer;
			GameClient gameClient = mainActivity.gameClient;
			connection.game = gameClient;
			GameSettings current = mainActivity.settings;
			String title = this.mainActivity.getString(R.string.single_player) + "\n" + DisplayUtils.getGameModeName(this.mainActivity.settings.gameMode, getResources());
			// The client receives the same mode, player count and size as the room, plus the
			// alias, its colors, both single-player avatars and both custom skin ids.
			gameClient.connectAsPlayer(current.gameMode, connection, current.numberPlayersSP, title, current.gameSize, 0, current.playerAlias, current.getPlayerAliasColors(), current.singlePlayerAvatar, current.singlePlayerAvatar2, mainActivity.getCustomSkin1Id(), this.mainActivity.getCustomSkin2Id());
		}
		if (paramView == this.backButton) {
			this.mainActivity.onBackPressed();
		}
		// Bluetooth: with no adapter, an info dialog is shown and the method returns.
		if (paramView == this.bluetoothButton) {
			BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
			if (defaultAdapter == null) {
				DialogUtil.show(this.mainActivity, getString(R.string.app_name), getString(R.string.gameway_no_bluetooth), getString(R.string.button_yes), null);
				return;
			}

			// Disabled adapter: localPermissionRequested is set and any missing permissions are
			// requested first; only when none are missing is the system enable-Bluetooth request
			// launched.
			if (!defaultAdapter.isEnabled()) {
				MainActivity mainActivity = this.mainActivity;
				mainActivity.localPermissionRequested = true;
				ArrayList permissions = mainActivity.getMissingPermissions();
				if (permissions.size() > 0) {
					String[] missing = (String[]) permissions.toArray(new String[0]);
					mainActivity.permissionLauncher.launch(missing);
				} else {
					Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
					mainActivity.enableBluetoothLauncher.launch(intent);
				}
			} else {
				// Enabled adapter: missing permissions are requested with a rationale, and with
				// all of them granted the activity switches to mode 47.
				ArrayList permissions = this.mainActivity.getMissingPermissions();
				if (!permissions.isEmpty()) {
					MainActivity mainActivity = this.mainActivity;
					String[] missing = (String[]) permissions.toArray(new String[0]);
					mainActivity.requestPermissionsWithRationale(getString(R.string.gameway_no_bluetooth_permission), missing);
				} else {
					this.mainActivity.setMode(47);
				}
			}
		}
	}

	/**
	 * Only the player-count spinner uses this listener; the other spinners have their own
	 * SpinnerListener instances.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (parent == this.roundSpinner)
		{
			// Returning early when the stored count already matches stops a repeated selection of
			// the same position from rebuilding the spinner again.
			if (mainActivity.settings.numberPlayersSP == position + 1) {
				return;
			}
			// For example, position 2 stores 3 players, and the spinner is then rebuilt around the
			// new value.
			mainActivity.settings.numberPlayersSP = position + 1;
			updateRoundSpinner();
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflates fragment_settings and keeps references to every control used later; listeners
		// are attached in onViewCreated, not here.
		final View localView = inflater.inflate(R.layout.fragment_settings, container, false);
		this.themeSpinner = ((Spinner) localView.findViewById(R.id.themeSpinner));
		this.unitSpinner = ((Spinner) localView.findViewById(R.id.unitSpinner));
		this.shareButton = ((Button) localView.findViewById(R.id.button_start));
		this.backButton = ((Button) localView.findViewById(R.id.button_back));
		this.bluetoothButton = ((ImageButton) localView.findViewById(R.id.bluetoothButton));
		this.roundSpinner = ((Spinner) localView.findViewById(R.id.roundSpinner));
		this.timeSpinner = ((Spinner) localView.findViewById(R.id.timeSpinner));
		this.bluetoothLayout = ((LinearLayout) localView.findViewById(R.id.bluetoothLayout));
		return localView;
	}
}
