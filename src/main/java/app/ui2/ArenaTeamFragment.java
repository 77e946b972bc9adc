/*
 * Screen for buying an arena team: the user enters a name and picks two-versus-two or
 * three-versus-three. Each resume asks the account server for purchase info. The purchase button
 * opens a confirmation dialog whose accept action goes to ClickHandler code 14. The server reply
 * is routed through ServerResponseHandler code 13, together with this fragment and the mode
 * selected when the request was made. Views are bound in onCreateView and wired in onViewCreated,
 * and the other methods read them afterwards.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import competition.ArenaSize;
import app.client.TextUtils2;
import app.ui.ClickHandler;
import util.Shared;
import ads.AppSession;
import ads.DisplayUtils;
import ads.ServerResponseHandler;
import software.torrozo.orborous.R;

public class ArenaTeamFragment extends AppFragment implements View.OnClickListener {
    /**
     * Cost figure printed in the confirmation dialog next to the gem label; it starts at 0 and is
     * shown as it stands.
     */
    public int quantity = 0;

    public EditText nameField;

    public Spinner teamSizeSpinner;

    public Button submitButton;

    public Button closeButton;

    public TextView priceText;

    @Override
    public final void onPause() {
        super.onPause();

        // Removes this fragment from the game client's state listener list so it gets no state
        // callbacks while paused.
        mainActivity.gameClient.stateListeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each resume resets the purchase button to disabled and the price to a placeholder before
        // asking the server again.
        submitButton.setEnabled(false);
        priceText.setText("---");

        AppSession accountApi = mainActivity.onConnectionLost;
        ArenaSize mode = getSelectedMode();
        ArenaTeamFragment callback = this;
        try {
            // The login ticket is URL-encoded as UTF-8 into the form body. Any exception here,
            // including one from a null ticket, is reported through notifyError instead of
            // escaping onResume.
            accountApi.sendRequest("/api/account/GetArenaTeamPurchaseInfo",
                    "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(accountApi.activity.settings.loginTicket, "UTF-8"), 1,
                    new ServerResponseHandler(accountApi, callback, mode, 13));
        } catch (Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to get arena team purchase info. "),
                    accountApi.activity.onTeamUpdate);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.arena_team, container, false);
        bindViews(view);
        nameField = view.findViewById(R.id.arena_team_name);
        teamSizeSpinner = view.findViewById(R.id.arena_team_size);
        submitButton = view.findViewById(R.id.arena_team_purchase);
        closeButton = view.findViewById(R.id.arena_team_close);
        priceText = view.findViewById(R.id.arena_team_cost_text);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        updateStats();

        // Entry order must follow ArenaSize.VALUES, since getSelectedMode indexes that array by
        // spinner position: entry 0 is two-versus-two and entry 1 is three-versus-three.
        ArrayList<String> modeNames = new ArrayList<>();
        modeNames.add(getString(R.string.two_v_two));
        modeNames.add(getString(R.string.three_v_three));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.player_line, modeNames);
        teamSizeSpinner.setAdapter(adapter);
        teamSizeSpinner.setSelection(0);

        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Falls back to TWO_V_TWO whenever the lookup throws, e.g. if the spinner is not created yet
     * or reports no selection (position -1 is out of range for VALUES).
     */
    public final ArenaSize getSelectedMode() {
        ArenaSize selectedMode = ArenaSize.TWO_V_TWO;
        try {
            int selectedIndex = teamSizeSpinner.getSelectedItemPosition();
            selectedMode = ArenaSize.VALUES[selectedIndex];
        } catch (Exception e) {
        }
        return selectedMode;
    }

    @Override
    public final void onClick(View view) {
        if (view == submitButton) {
            String enteredName = nameField.getText().toString();
            // Clears any earlier error so a corrected name no longer shows it.
            nameField.setError(null);
            // A name that fails the TextUtils2 check gets a toast and a field error, and no dialog
            // opens.
            if (!TextUtils2.isTranslatable(enteredName)) {
                Toast.makeText(mainActivity, getString(R.string.invalid_characters_found), Toast.LENGTH_SHORT).show();
                nameField.setError(getString(R.string.invalid_characters_found));
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(getString(R.string.confirm_payment));
            builder.setMessage(getString(R.string.are_you_sure) + "\n" +
                    getString(R.string.team_name) + " " + nameField.getText() + "\n" +
                    getString(R.string.arena_type) + ": " + DisplayUtils.getStatusName(getSelectedMode(), getResources()) + "\n" +
                    getString(R.string.cost) + " " + quantity + " " + getString(R.string.reward_gems));
            // Only the positive button acts; the negative one has no listener and just closes the
            // dialog.
            builder.setPositiveButton(getString(R.string.purchase), new ClickHandler(this, 14));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
        // Checked separately from the submit case, so a click can match at most one of the two
        // buttons.
        if (view == closeButton) {
            mainActivity.onBackPressed();
        }
    }
}
