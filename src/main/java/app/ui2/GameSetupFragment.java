/*
 * Builds the form for creating a game: a room name, a player-count spinner offering 2 to 20, and a
 * teams checkbox. The fragment adds itself to gameClient.stateListeners in onStart and removes
 * itself in onStop. onStateChanged, the only listener callback with a body, forwards to the UI
 * thread through CallbackRunnable. Confirm trims and checks the name, stores it in
 * settings.chatName and calls createGame with values taken from the form and from settings. The
 * spinner position and settings.maxPlayersChat are kept in sync as position + 2.
 */
package app.ui2;

import software.torrozo.orborous.R;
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

import app.client.Color2;
import app.client.GameEngine;
import app.client.GameMode;
import app.client.GameSetupListener;
import app.client.SizeClass;
import app.client.TextUtils2;

public class GameSetupFragment extends ActivityFragment implements View.OnClickListener, android.widget.AdapterView.OnItemSelectedListener, GameSetupListener
{

    public EditText nameField;
    public Spinner playerSpinner;
    public Button confirmButton;
    public Button backButton;
    public CheckBox teamCheck;

    /**
     * This callback and the next three do nothing. Only onStateChanged reacts to the game client.
     */
    @Override
    public void onTimeout()
    {
    }

    @Override
    public void onShutdownWarning(int stage)
    {
    }

    @Override
    public void onIdleWarning(int errorCode)
    {
    }

    @Override
    public void onConnectionChange(int playerCount)
    {
    }

    /**
     * Rebuilds the spinner's options and selects the position that matches
     * settings.maxPlayersChat.
     */
    public void updateSpinner()
    {
        // The listener is detached while the adapter and selection are replaced, and is reattached
        // at the end of this method.
        playerSpinner.setOnItemSelectedListener(null);
        // Values above 20 are capped, so a stored 25 becomes 20 and selects position 18, the last
        // option.
        if (mainActivity.settings.maxPlayersChat > 20)
            mainActivity.settings.maxPlayersChat = 20;
        ArrayList<String> optionList = new ArrayList<>();
        // The options are the strings "2" through "20", 19 in total, so position p means p + 2
        // players.
        for (int i = 2; i <= 20; i++)
            optionList.add("" + i);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity,
                R.layout.spinner_mode_item, optionList.toArray(new String[optionList.size()]));
        adapter.setDropDownViewResource(R.layout.spinner_mode_item);

        playerSpinner.setAdapter(adapter);
        // For example, maxPlayersChat 8 selects position 6.
        playerSpinner.setSelection(mainActivity.settings.maxPlayersChat - 2);
        playerSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onStateChanged(final int errorCode)
    {
        // A state change can arrive when no activity is set, and it is dropped in that case.
        if (mainActivity == null)
            return;
        // The callback runs on the UI thread, and the error code is passed along with this
        // fragment.
        mainActivity.runOnUiThread(new CallbackRunnable(errorCode, 0, this));
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Removing here balances the add in onStart, so a stopped fragment receives no state
        // changes.
        mainActivity.gameClient.stateListeners.remove(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Both buttons are enabled again on every start.
        confirmButton.setEnabled(true);
        backButton.setEnabled(true);
        mainActivity.gameClient.stateListeners.add(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        nameField.setText(mainActivity.settings.chatName);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        updateSpinner();
    }

    @Override
    public void onClick(View v)
    {
        if (v == confirmButton)
        {
            nameField.setError(null);
            // The trimmed text is written back into the field, so the value checked and sent
            // matches what the user sees.
            nameField.setText(TextUtils2.trim(nameField.getText().toString()));
            String chatName = nameField.getText().toString();
            // A rejected name shows a toast and a field error and returns before settings or
            // createGame are touched.
            if (!TextUtils2.isAllowedName(chatName))
            {
                Toast.makeText(mainActivity,  getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();
                nameField.setError(getString(R.string.invalid_name));
                return;
            }
            mainActivity.settings.chatName = chatName;

            getResources();
            // The name is read again from the field, which now holds the trimmed value. Player
            // count, alias, privacy mode, obstacle size from gameSize and duration all come from
            // current settings.
            mainActivity.gameClient.createGame(nameField.getText().toString(),
                    teamCheck.isChecked(),
                    mainActivity.settings.maxPlayersChat, 0,
                    mainActivity.settings.playerAlias, GameMode.FFA,
                    Color2.EASY, mainActivity.privacyMode,
                    SizeClass.NORMAL, GameEngine.getObstacleSize(mainActivity.settings.gameSize), mainActivity.settings.gameDuration);
        }

        // This is a separate if, not an else-if. After confirm it is false anyway, because v
        // cannot be both buttons.
        if (v == backButton)
        {
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent == playerSpinner)
        {
            // Reporting the position that is already stored causes no rebuild, which keeps
            // updateSpinner's own setSelection from looping back here.
            if (mainActivity.settings.maxPlayersChat == position + 2)
                return;
            mainActivity.settings.maxPlayersChat = position + 2;
            updateSpinner();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_game_setup, container, false);

        nameField = v.findViewById(R.id.edit_room_name);
        playerSpinner = v.findViewById(R.id.spinner_players);
        confirmButton = v.findViewById(R.id.button_confirm);
        backButton = v.findViewById(R.id.button_back);
        teamCheck = v.findViewById(R.id.check_teams);
        return v;
    }
}
