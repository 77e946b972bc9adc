/*
 * Sets up and creates a game whose name, mode, difficulty, size, duration and player limits are
 * read from and written back into mainActivity.settings. onCreateView binds the widgets,
 * onViewCreated fills them from the settings and attaches listeners, and refreshSpinners rebuilds
 * the two player-count spinners whenever mode, size or a player limit changes, clamping the stored
 * limits first. Selections on the first four spinners go through SpinnerSelectionListener, while
 * the two player-count spinners call back into onItemSelected here. The create button validates
 * the name and passes every setting to gameClient.createGame, and setup callbacks arrive only
 * between onResume and onPause.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ads.DisplayUtils;
import app.client.GameEngine;
import app.client.GameMode;
import app.client.GameSetupListener;
import app.client.TextUtils2;
import dialogs.DialogUtil;
import uimode.ClanWarState;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public class CreateGameFragment2 extends ActivityFragment implements View.OnClickListener, Spinner.OnItemSelectedListener, GameSetupListener {

    public static final int DEFAULT_TAB = 0;

    public EditText nameInput;
    public Spinner modeSpinner, teamSpinner, sizeSpinner, scoreLimitSpinner, timeLimitSpinner, durationSpinner;
    public Button createButton, cancelButton;
    public LinearLayout optionsLayout;
    public CheckBox privateCheckBox;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        nameInput.setText(mainActivity.settings.privGameName);

        // The entries come from the adapter the layout gave each spinner and are copied into a new
        // ArrayAdapter so they display with usual_spinner_item; the next three spinners repeat
        // this.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < modeSpinner.getAdapter().getCount(); i++)
            list.add((String) modeSpinner.getAdapter().getItem(i));
        modeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, list));
        modeSpinner.setSelection(DisplayUtils.getGameModeId(mainActivity.settings.gameMode));
        // Action codes 0 to 3 tell SpinnerSelectionListener which setting a selection writes:
        // mode, difficulty, size, then duration.
        modeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));

        list = new ArrayList<>();
        for (int i = 0; i < teamSpinner.getAdapter().getCount(); i++)
            list.add((String) teamSpinner.getAdapter().getItem(i));
        teamSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, list));
        teamSpinner.setSelection(mainActivity.settings.difficulty.ordinal());
        teamSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));

        list = new ArrayList<>();
        for (int i = 0; i < sizeSpinner.getAdapter().getCount(); i++)
            list.add((String) sizeSpinner.getAdapter().getItem(i));
        sizeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, list));
        sizeSpinner.setSelection(mainActivity.settings.gameSize.ordinal());
        sizeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 2));

        list = new ArrayList<>();
        for (int i = 0; i < durationSpinner.getAdapter().getCount(); i++)
            list.add((String) durationSpinner.getAdapter().getItem(i));
        durationSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, list));
        // Duration is stored in seconds and each entry is one more minute, so 180 gives (180 - 1)
        // / 60 = 2, the index SpinnerSelectionListener turns back into 60 * (2 + 1) = 180.
        durationSpinner.setSelection((mainActivity.settings.gameDuration - 1) / 60);
        durationSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 3));

        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs last so the player-count spinners match the mode and size just restored.
        refreshSpinners();
    }

    /**
     * Rebuilds both player-count spinners from the current mode and size after clamping the stored
     * limits. Listeners are detached while adapters and selections are replaced and reattached at
     * the end, so the rebuild itself is not handled as a user choice.
     */
    public final void refreshSpinners() {
        scoreLimitSpinner.setOnItemSelectedListener(null);
        timeLimitSpinner.setOnItemSelectedListener(null);

        // The options block is hidden when the mode's default time limit is Short.MAX_VALUE.
        optionsLayout.setVisibility(GameEngine.defaultTimeLimit(mainActivity.settings.gameMode) != Short.MAX_VALUE ? View.VISIBLE : View.GONE);

        GameMode mode = mainActivity.settings.gameMode;

        // Example: if the size allows 8 and maxPlayersPriv is 10, it drops to 8; limit starts at 8
        // and falls to 6 if the mode's size class allows 6, and a minPlayersPriv of 7 is then
        // lowered to 6.
        int playerCap = GameEngine.cellCapacity(mainActivity.settings.gameSize);
        if (mainActivity.settings.maxPlayersPriv > playerCap)
            mainActivity.settings.maxPlayersPriv = playerCap;
        int limit = Math.min(playerCap, mainActivity.settings.maxPlayersPriv);
        int modeCap = GameEngine.cellCapacity(GameEngine.sizeClassOf(mainActivity.settings.gameMode));
        if (limit > modeCap)
            limit = modeCap;
        if (mainActivity.settings.minPlayersPriv > limit)
            mainActivity.settings.minPlayersPriv = limit;

        List<String> strings = new ArrayList<>();
        // Entries run from 2 up to playerCap, so entry p means p + 2 players and a stored value v
        // sits at index v - 2.
        for (int j = 2; j <= playerCap; j++)
            strings.add("" + j);
        ArrayAdapter adapter = new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, strings.toArray(new String[strings.size()]));
        scoreLimitSpinner.setAdapter(adapter);
        scoreLimitSpinner.setSelection(mainActivity.settings.maxPlayersPriv - 2);

        strings = new ArrayList<>();
        // The second list stops at limit, so a selection there cannot exceed the clamped maximum.
        for (int j = 2; j <= limit; j++)
            strings.add("" + j);
        adapter = new ArrayAdapter<>(mainActivity, R.layout.usual_spinner_item, strings.toArray(new String[strings.size()]));
        timeLimitSpinner.setAdapter(adapter);
        timeLimitSpinner.setSelection(mainActivity.settings.minPlayersPriv - 2);

        scoreLimitSpinner.setOnItemSelectedListener(this);
        timeLimitSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v == createButton) {
            // FFA_CLASSIC is refused with a dialog and nothing is sent.
            if (mainActivity.settings.gameMode == GameMode.FFA_CLASSIC) {
                DialogUtil.show(mainActivity, getString(R.string.create_game), getString(R.string.create_game_not_supported) + getString(R.string.ffa_classic), getString(R.string.OK), null);
                return;
            }

            nameInput.setError(null);

            // The trimmed name is written back into the field before validation, so the check and
            // the later createGame call both see the trimmed text.
            nameInput.setText(TextUtils2.trim(nameInput.getText().toString()));

            String name = nameInput.getText().toString();
            // Creation goes on only when isAllowedName returns true. Otherwise a toast and
            // a field error are shown.
            if (!TextUtils2.isAllowedName(name)) {
                Toast.makeText(mainActivity, getString(R.string.bad_name), Toast.LENGTH_SHORT).show();
                nameInput.setError(getString(R.string.bad_name));
                return;
            }

            MainActivity mainActivity = this.mainActivity;
            // The accepted name is saved as privGameName, which onViewCreated puts back into the
            // field next time.
            mainActivity.settings.privGameName = name;

            // The game state passed here is the constant ClanWarState.PRIVATE_GAME, the obstacle
            // size follows the chosen game size, and the player limits are the values
            // refreshSpinners last clamped.
            mainActivity.gameClient.createGame(nameInput.getText().toString(),
                    privateCheckBox.isChecked(),
                    this.mainActivity.settings.maxPlayersPriv,
                    this.mainActivity.settings.minPlayersPriv,
                    this.mainActivity.settings.playerAlias,
                    this.mainActivity.settings.gameMode,
                    this.mainActivity.settings.difficulty,
                    ClanWarState.PRIVATE_GAME,
                    this.mainActivity.settings.gameSize,
                    GameEngine.getObstacleSize(this.mainActivity.settings.gameSize),
                    this.mainActivity.settings.gameDuration);
        }

        if (v == cancelButton)
            this.mainActivity.onBackPressed();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent == scoreLimitSpinner) {
            // Position p means p + 2 players; returning when that already equals the stored value
            // stops a refresh loop on callbacks that report the current selection.
            if (mainActivity.settings.maxPlayersPriv == pos + 2)
                return;

            mainActivity.settings.maxPlayersPriv = pos + 2;

            // Refreshing after a new maximum re-clamps minPlayersPriv and shortens the second
            // spinner.
            refreshSpinners();
        }

        if (parent == timeLimitSpinner) {
            if (mainActivity.settings.minPlayersPriv == pos + 2)
                return;

            mainActivity.settings.minPlayersPriv = pos + 2;

            refreshSpinners();
        }

    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_game, container, false);
        nameInput = view.findViewById(R.id.nameInput);
        modeSpinner = view.findViewById(R.id.modeSpinner);
        teamSpinner = view.findViewById(R.id.teamSpinner);
        sizeSpinner = view.findViewById(R.id.sizeSpinner);
        cancelButton = view.findViewById(R.id.cancelButton);
        createButton = view.findViewById(R.id.createButton);
        scoreLimitSpinner = view.findViewById(R.id.scoreLimitSpinner);
        timeLimitSpinner = view.findViewById(R.id.timeLimitSpinner);
        durationSpinner = view.findViewById(R.id.durationSpinner);
        privateCheckBox = view.findViewById(R.id.privateCheckBox);
        optionsLayout = view.findViewById(R.id.optionsLayout);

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
        // Without an activity the change is ignored; otherwise the work is posted to the UI thread
        // as CallbackRunnable with code 2.
        if (mainActivity == null)  return;

        mainActivity.runOnUiThread(new CallbackRunnable(joinReason, 2, this));
    }

    @Override
    public final void onConnectionChange(int gameId) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the fragment from stateListeners here and adding it back in onResume limits
        // setup callbacks to the time it is resumed.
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
