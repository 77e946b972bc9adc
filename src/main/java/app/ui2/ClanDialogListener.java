package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import java.net.URLEncoder;

import ads.AccountResponseHandler;
import ads.AppSession;
import util.Shared;

/**
 * OK button of ClanInfoFragment's text dialogs: kind 0 hands the clan to the named player, 1 sets
 * the clan number, 2 renames the clan (tag of at most 11 characters).
 */
public final class ClanDialogListener implements DialogInterface.OnClickListener {
    public final ClanInfoFragment owner;
    public final EditText input;
    public final int kind;

    public ClanDialogListener(ClanInfoFragment owner, EditText input, int kind) {
        this.owner = owner;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.mainActivity == null)
            return;
        AppSession api = owner.mainActivity.onConnectionLost;
        String text = input.getText().toString();
        if (kind == 2) {
            api.setClanName(text);
            return;
        }
        if (api.activity.settings.loginTicket == null)
            return;
        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8");
            if (kind == 1)
                api.sendRequest("/api/account/SetClanNumber", request + "&Number=" + Integer.parseInt(text.trim()), 1, new AccountResponseHandler(api, 2));
            else
                api.sendRequest("/api/account/SetClanOwner", request + "&NewOwner=" + URLEncoder.encode(text, "UTF-8"), 1, new AccountResponseHandler(api, 2));
        } catch (Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to update clan info: "), api.activity.onTeamUpdate);
        }
    }
}
