/*
 * Creates a game from a name, a mode and one player-count spinner, storing the name and count in
 * the pub fields of mainActivity.settings. onCreateView binds the widgets, onViewCreated restores
 * the name and mode and attaches listeners, and refreshSizeSpinner rebuilds the count spinner and
 * clamps maxPlayersPub to a quarter of the mode's cell capacity. The create button checks the mode
 * and name, derives a size class from the mode and passes the settings to gameClient.createGame;
 * setup callbacks arrive only between onResume and onPause.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ads.DisplayUtils;
import app.client.GameEngine;
import app.client.GameMode;
import app.client.GameSetupListener;
import app.client.SizeClass;
import app.client.TextUtils2;
import dialogs.DialogUtil;
import software.torrozo.orborous.R;

public class PrivateGameFragment extends ActivityFragment implements View.OnClickListener, Spinner.OnItemSelectedListener, GameSetupListener {

    public static final int DEFAULT_TAB = 0;

    public EditText nameInput;
    public Spinner modeSpinner, sizeSpinner;
    public Button createButton, cancelButton;
    public CheckBox privateCheckBox;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        nameInput.setText(mainActivity.settings.pubGameName);

        // Mode entries are copied from the layout's adapter into a new ArrayAdapter with
        // usual_spinner_item, and selections go to a SelectionListener with action code 4.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < modeSpinner.getAdapter().getCount(); i++)
            list.add((String) modeSpinner.getAdapter().getItem(i));
        modeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, list));
        modeSpinner.setSelection(DisplayUtils.getGameModeId(mainActivity.settings.gameMode));
        modeSpinner.setOnItemSelectedListener(new SelectionListener(this, 4));

        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        refreshSizeSpinner();
    }

    /**
     * The listener is detached during the rebuild and reattached at the end, so replacing the
     * adapter and selection is not handled as a user choice.
     */
    public final void refreshSizeSpinner() {
        sizeSpinner.setOnItemSelectedListener(null);

        // The cap is a quarter of the mode's cell capacity: a capacity of 40 gives 10, so entries
        // run 2 to 10, entry p means p + 2, and a stored count of 12 drops to 10.
        int playerCap = GameEngine.cellCapacity(GameEngine.sizeClassOf(mainActivity.settings.gameMode)) / 4;
        if (mainActivity.settings.maxPlayersPub > playerCap)
            mainActivity.settings.maxPlayersPub = playerCap;

        List<String> strings = new ArrayList<>();
        for (int j = 2; j <= playerCap; j++)
            strings.add("" + j);
        ArrayAdapter adapter = new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, strings.toArray(new String[strings.size()]));
        sizeSpinner.setAdapter(adapter);
        sizeSpinner.setSelection(mainActivity.settings.maxPlayersPub - 2);

        sizeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v == createButton) {
            // FFA_CLASSIC cannot be created here; a dialog says so and nothing is sent.
            if (mainActivity.settings.gameMode == GameMode.FFA_CLASSIC) {
                DialogUtil.show(mainActivity, getString(R.string.create_game), getString(R.string.create_game_not_supported) + getString(R.string.ffa_classic), getString(R.string.OK), null);
                return;
            }

            nameInput.setError(null);

            // Trimming into the field first means validation and createGame see the same name; a
            // rejected name gets a toast and a field error and stops creation.
            nameInput.setText(TextUtils2.trim(nameInput.getText().toString()));

            String name = nameInput.getText().toString();
            if (!TextUtils2.isAllowedName(name)) {
                Toast.makeText(mainActivity, getString(R.string.bad_name), Toast.LENGTH_SHORT).show();
                nameInput.setError(getString(R.string.bad_name));
                return;
            }

            this.mainActivity.settings.pubGameName = name;

            // SURVIVAL and SOCCER use SizeClass.SMALL and every other mode uses NORMAL; the
            // obstacle size comes from that class, not from a stored size setting.
            SizeClass sizeClass = mainActivity.settings.gameMode != GameMode.SURVIVAL && mainActivity.settings.gameMode != GameMode.SOCCER ? SizeClass.NORMAL : SizeClass.SMALL;

            DisplayUtils.getGameModeName(this.mainActivity.settings.gameMode, getResources());

            // Unlike CreateGameFragment2, the second player count is the constant 10 and the game
            // state comes from mainActivity.privacyMode.
            this.mainActivity.gameClient.createGame(nameInput.getText().toString(),
                    privateCheckBox.isChecked(),
                    this.mainActivity.settings.maxPlayersPub,
                    10,
                    this.mainActivity.settings.playerAlias,
                    this.mainActivity.settings.gameMode,
                    this.mainActivity.settings.difficulty,
                    mainActivity.privacyMode,
                    sizeClass,
                    GameEngine.getObstacleSize(sizeClass),
                    this.mainActivity.settings.gameDuration);
        }

        if (v == cancelButton)
            this.mainActivity.onBackPressed();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent == sizeSpinner) {
            // Returning when the position already matches the stored count keeps
            // refreshSizeSpinner from re-running on callbacks that report the current selection.
            if (mainActivity.settings.maxPlayersPub == pos + 2)
                return;

            mainActivity.settings.maxPlayersPub = pos + 2;

            refreshSizeSpinner();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_public_game, container, false);
        nameInput = view.findViewById(R.id.nameInput);
        modeSpinner = view.findViewById(R.id.modeSpinner);
        // The count spinner is the view with id scoreLimitSpinner in this layout.
        sizeSpinner = view.findViewById(R.id.scoreLimitSpinner);

        createButton = view.findViewById(R.id.createPublicButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        privateCheckBox = view.findViewById(R.id.privateCheckBox);


        return view;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void onTimeout() {
    }

    @Override
    public final void onShutdownWarning(int attemptsRemaining) {
    }

    @Override
    public final void onIdleWarning(int reason) {
    }

    @Override
    public final void onStateChanged(int joinReason) {
        // Ignored without an activity; otherwise CallbackRunnable with code 3 runs on the UI
        // thread.
        if (mainActivity == null)  return;

        mainActivity.runOnUiThread(new CallbackRunnable(joinReason, 3, this));
    }

    @Override
    public final void onConnectionChange(int gameId) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Taken out of stateListeners on pause and added back on resume, when both buttons are
        // also enabled again.
        mainActivity.gameClient.stateListeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        createButton.setEnabled(true);
        cancelButton.setEnabled(true);
        mainActivity.gameClient.stateListeners.add(this);
    }
}
