package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import ads.AppSession;
import logging.AppLogger;

/**
 * OK button of ClanInfoFragment's text dialogs: kind 2 creates a clan (the clanless player's new clan tag), 1 invites
 * the account whose id was typed (empty or non-numeric text throws, is logged, and nothing is sent), 0 renames the
 * clan (the leader's dialog, filled with the clan's tag).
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
        try {
            if (kind == 2)
                api.createClan(text);
            else if (kind == 1)
                api.sendClanInvite(Integer.valueOf(text));
            else
                api.setClanName(text);
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
