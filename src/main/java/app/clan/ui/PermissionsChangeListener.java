/*
 * Reacts to a clan member's permission radio buttons. It turns the checked button into two flags
 * and stores them on the member. It then sends them to the account service when a login ticket
 * exists, waits briefly, and calls kickClient for the member. Nothing happens when the flags
 * already match.
 */
package app.clan.ui;

import ads.AppSession;
import ads.ClanRequestCallback;

import android.widget.RadioGroup;

import app.client.ServerEntry;

import java.net.URLEncoder;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

import util.DensityUtil;

public final class PermissionsChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ServerEntry member;
    public final ClanListAdapter host;

    public PermissionsChangeListener(ClanListAdapter host, ServerEntry member) {
        this.host = host;
        this.member = member;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ClanListAdapter h = this.host;
        MainActivity activity = h.activity;
        // Without an activity there is nothing to update or send, so the handler returns early.
        if (activity == null) {
            return;
        }

        boolean canStartWar;
        boolean canJoin;
        // radioOnlyAllies grants both flags, radioCanJoin grants only joining, and any other id
        // grants neither. isFavorite holds the join flag and isLocked holds the start-war flag.
        if (checkedId == R.id.radioOnlyAllies) {
            canStartWar = true;
            canJoin = true;
        }
        else {
            if (checkedId == R.id.radioCanJoin) {
                canStartWar = false;
                canJoin = true;
            }
            else {
                canStartWar = false;
                canJoin = false;
            }
        }

        final ServerEntry p = this.member;
        if (p.isFavorite != canJoin || p.isLocked != canStartWar) {
            p.isFavorite = canJoin;
            p.isLocked = canStartWar;

            AppSession accountApi = activity.onConnectionLost;
            int memberId = p.ping;
            // Without a ticket the request is skipped, but the flags stay changed locally and
            // kickClient still runs.
            if (accountApi.activity.settings.loginTicket != null) {
                try {
                    accountApi.sendRequest("/api/account/SetClanPermissions",
                            "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(accountApi.activity.settings.loginTicket, "UTF-8")
                            + "&MemberID=" + memberId + "&CanStartClanWar=" + canStartWar + "&CanJoinClanWar=" + canJoin,
                            1, new ClanRequestCallback(accountApi, 4));
                }
                catch (Exception e) {
                    // Encoding or send failures are reported through notifyError instead of
                    // stopping the handler.
                    util.Shared.notifyError(e, new StringBuilder("Failed to set clan permissions: "), accountApi.activity.onTeamUpdate);
                }
            }

            // Waits 250 ms before kickClient; an interrupt just prints the stack trace and
            // continues.
            try {
                Thread.sleep(250);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }

            h.activity.gameClient.kickClient(p.ping);
        }
    }
}
