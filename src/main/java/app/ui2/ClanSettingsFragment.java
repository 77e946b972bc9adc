/*
 * Lets the user view and change a clan's privacy, minimum level and the lowest role allowed to
 * start a clan war. onViewCreated disables the form, and onPurchaseRequested later fills it and
 * enables it. onResume registers the fragment on onTeamUpdate and calls getClanInfo; onPause
 * unregisters it. The save button reads the form, posts it to UpdateClanInfo when a login ticket
 * exists, and then always navigates back.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ads.AppSession;
import ads.GameViewCallbacks;
import ads.ErrorResponseHandler;
import app.client.CacheStats;
import app.client.ClanRole;
import app.clan.ui.RowAdapter;
import util.Shared;
import software.torrozo.orborous.R;

public class ClanSettingsFragment extends ActivityFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, GameViewCallbacks
{
    public RadioGroup privacyGroup;
    public Button backButton;
    public TextView infoText;
    public Spinner roleSpinner;
    public EditText levelInput;
    public Button saveButton;
    public Button rulesButton;

    /**
     * Last known minimum level, starting at -1; it is what gets sent when the level field can't be
     * parsed.
     */
    public int minLevel = -1;

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the addListener in onResume, so the fragment receives no team updates while
        // paused.
        mainActivity.onTeamUpdate.removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mainActivity.onTeamUpdate.addListener(this);
        mainActivity.onConnectionLost.getClanInfo();
    }

    @Override
    public void setBusy(boolean busy)
    {

    }

    @Override
    public void showError(String s)
    {

    }

    @Override
    public void showMessage(String msg, String uid, boolean notification)
    {

    }

    @Override
    public void clearState()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onReady()
    {

    }

    @Override
    public void onPlayersLoaded(ArrayList players)
    {

    }

    @Override
    public void onClosed()
    {

    }

    @Override
    public void onRoomUpdated(CacheStats room, Set invited, String interest, String boost, boolean limitBoost, boolean invitedAlliesOnly, HashSet kickedPlayers)
    {

    }

    @Override
    public void onClick(View v)
    {
        if (v == backButton)
            mainActivity.onBackPressed();

        if (v == saveButton)
        {
            // On a non-numeric or empty field the parse throws and minLevel keeps its previous
            // value; if onPurchaseRequested set 5 and the user types "abc", 5 is sent.
            try { minLevel = Integer.parseInt(levelInput.getText().toString()); } catch (Exception ex) { }
            AppSession api = mainActivity.onConnectionLost;
            boolean isPublic = privacyGroup.getCheckedRadioButtonId() == R.id.clanPublic;
            int level = minLevel;
            // The spinner position is turned into a ClanRole through rankMap, and getByKey later
            // turns it back into the integer placed in the request.
            ClanRole role = (ClanRole) AppSession.rankMap.getByValue(roleSpinner.getSelectedItemPosition());
            // Without a login ticket nothing is sent, but the fragment still navigates back below.
            if (api.activity.settings.loginTicket != null)
            {
                try
                {
                    // The ticket is URL-encoded as UTF-8, and the boolean is concatenated as
                    // "true" or "false".
                    api.sendRequest("/api/account/UpdateClanInfo",
                            "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") + "&Public=" + isPublic
                            + "&MinLevel=" + level + "&MinRoleToStartClanWar=" + AppSession.rankMap.getByKey(role), 1, new ErrorResponseHandler(api, 5));
                }
                catch (Exception ex)
                {
                    // Errors from encoding or sending are reported through Shared.notifyError with
                    // this prefix and onTeamUpdate, instead of being thrown out of the click
                    // handler.
                    Shared.notifyError(ex, new StringBuilder("Failed to update clan info: "), api.activity.onTeamUpdate);
                }
            }
            mainActivity.onBackPressed();
        }

        if (v == rulesButton)
            mainActivity.setMode(46);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

    }

    @Override
    public void onPurchaseRequested(String result, boolean isPublic, ClanRole role, int minLevel, ClanRole permission)
    {
        // With no activity attached, the call returns before any view is touched.
        if (mainActivity == null)
            return;

        // Stored so that a later save with an unparsable level field still sends this value.
        this.minLevel = minLevel;
        privacyGroup.check(isPublic ? R.id.clanPublic : R.id.clanPrivate);
        levelInput.setText(String.valueOf(minLevel));
        // The integer rankMap gives for the permission role is used directly as the spinner
        // position.
        roleSpinner.setSelection((Integer) AppSession.rankMap.getByKey(permission));
        infoText.setText(getString(R.string.clan_settings_info));

        // These controls stay disabled from onViewCreated until this point, so the user can't save
        // before the current values have been shown.
        levelInput.setEnabled(true);
        privacyGroup.setEnabled(true);
        roleSpinner.setEnabled(true);
        saveButton.setEnabled(true);
        rulesButton.setEnabled(true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ll = inflater.inflate(R.layout.fragment_clan_settings, container, false);

        privacyGroup = (RadioGroup) ll.findViewById(R.id.privacyGroup);
        backButton = (Button)ll.findViewById(R.id.backButton);
        infoText = (TextView) ll.findViewById(R.id.txtSettingsInfo);
        roleSpinner = (Spinner) ll.findViewById(R.id.spinnerRole);
        levelInput = (EditText) ll.findViewById(R.id.levelInput);
        saveButton = (Button)ll.findViewById(R.id.saveButton);
        rulesButton = (Button)ll.findViewById(R.id.rulesButton);

        return ll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);

        // Spinner items run from MEMBER to LEADER. Positions only line up with rankMap if it gives
        // these roles the values 0 to 3 in this order, because onClick and onPurchaseRequested
        // treat a rankMap integer as a position.
        ArrayList<Integer> l = new ArrayList<>();
        l.add((Integer) AppSession.rankMap.getByKey(ClanRole.MEMBER));
        l.add((Integer) AppSession.rankMap.getByKey(ClanRole.ELDER));
        l.add((Integer) AppSession.rankMap.getByKey(ClanRole.ADMIN));
        l.add((Integer) AppSession.rankMap.getByKey(ClanRole.LEADER));

        RowAdapter adapter = new RowAdapter(mainActivity, android.R.layout.simple_spinner_item, l);
        adapter.activity = mainActivity;
        roleSpinner.setAdapter(adapter);

        levelInput.setEnabled(false);
        privacyGroup.setEnabled(false);
        roleSpinner.setEnabled(false);
        saveButton.setEnabled(false);
        rulesButton.setEnabled(false);
    }
}
