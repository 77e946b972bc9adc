package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import app.ui2.BetFragment;
import app.ui2.PlayerDetailFragment;
import app.ui2.QueueListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import progress.XpMath;
import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Opens a player's profile as a row tap would: friendId and pendingText are set first, then
     * screen code 22 is opened and its fragment (tag T3.I0) is returned after settling.
     */
    static PlayerDetailFragment profile(Social s, AccountServer.Account player) throws Exception {
        s.activity.friendId = player.id; // as a friend's or member's row sets it
        s.activity.pendingText = player.name;
        PlayerDetailFragment profile = s.open(22, "T3.I0");
        s.settle();
        return profile;
    }

    @Test
    public void theProfileShowsLevelAndClanAndAddsAFriendInvitesToClanAndTeamKicksCopiesAndReports() throws Exception {
        try (Social s = new Social()) {
            AccountServer.Account bob = s.signIn("bob@example.com");
            // xpForLevel(5) is the XP total that the profile then shows as "Level 5".
            s.server.addStat(bob.id, "ALL", "XP", XpMath.xpForLevel(5));
            // Alice signs in last, so she is the session user: the friend request, invites, kick
            // and report below all come from her.
            AccountServer.Account alice = s.signIn("alice@example.com");
            s.activity.onConnectionLost.createClan("Orbs");
            s.settle();

            PlayerDetailFragment profile = profile(s, bob);
            assertEquals("bob", profile.titleText.getText().toString());
            assertEquals("Level 5", profile.statusText.getText().toString());
            // While bob has no clan, leaveButton serves as invite-to-clan and the kick button
            // stays hidden; once he joins, the two swap.
            assertEquals(View.VISIBLE, profile.leaveButton.getVisibility()); // invite to clan: bob has none
            assertEquals(View.GONE, profile.deleteButton.getVisibility());
            profile.actionButton.performClick(); // add friend
            profile.leaveButton.performClick(); // invite to clan
            s.settle();
            assertEquals(AccountServer.REQUEST_RECEIVED, bob.friends.get(alice.id));
            profile = profile(s, bob); // the add-friend button follows the friend list
            assertEquals(s.activity.getString(R.string.friend_request_sent), profile.actionButton.getText().toString());
            assertTrue(!profile.actionButton.isEnabled());

            // Bob's own ticket checks his side directly on the server: his invite list names Orbs,
            // and joining it makes the next profile show the clan.
            String bobTicket = s.ticket("bob@example.com");
            assertEquals("Orbs", s.post("GetClanInvites", "Ticket=" + bobTicket).getJSONArray("ClanInvites").getJSONObject(0).getString("Name"));
            s.post("JoinClan", "Ticket=" + bobTicket + "&ClanName=Orbs");
            profile = profile(s, bob);
            assertEquals("(bob)\n[Orbs]", profile.nameText.getText().toString());
            assertEquals(View.GONE, profile.leaveButton.getVisibility());
            assertEquals(View.VISIBLE, profile.deleteButton.getVisibility());
            profile.deleteButton.performClick(); // kick from clan
            Social.answer(null);
            s.settle();
            assertNull(bob.clanName);

            profile.copyNameButton.performClick();
            ClipboardManager clipboard = (ClipboardManager) s.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text equals the name label verbatim, clan line included.
            assertEquals(profile.nameText.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // Alice owns a two-versus-two team before the challenge button opens the team picker;
            // tapping its first row invites bob, which his team list then reports as INVITED.
            s.post("CreateTeam", "Ticket=" + s.activity.settings.loginTicket + "&Name=Duo&Size=TWO_V_TWO");
            profile.challengeButton.performClick(); // invite to team: pick the team
            assertTrue(Social.waitFor(() -> s.activity.gameMode == 36));
            QueueListFragment pick = (QueueListFragment) s.activity.getSupportFragmentManager().findFragmentByTag("T3.T0");
            s.settle();
            pick.listView.performItemClick(Social.row(pick.queueAdapter, 0, s.activity), 0, 0);
            s.settle();
            assertEquals("INVITED", s.post("GetTeamList", "Ticket=" + bobTicket).getJSONArray("Teams").getJSONObject(0).getString("MyMembership"));

            profile = profile(s, bob);
            profile.reportButton.performClick();
            assertTrue(Social.waitFor(() -> s.activity.gameMode == 39));
            BetFragment report = (BetFragment) s.activity.getSupportFragmentManager().findFragmentByTag("T3.R0");
            // The bet screen doubles as the report form: the bet_cowardly choice is sent as report
            // type HARASSMENT and the amount field as the report's message.
            report.modeGroup.check(R.id.bet_cowardly);
            report.amountInput.setText("spoke rudely");
            report.confirmButton.performClick();
            s.settle();
            assertTrue(bob.reports.size() > 0);
            assertEquals("HARASSMENT", bob.reports.get(0).getString("ReportType"));
            assertEquals("spoke rudely", bob.reports.get(0).getString("Message"));
            assertEquals(alice.id, bob.reports.get(0).getInt("ReporterID"));
        }
    }
}
