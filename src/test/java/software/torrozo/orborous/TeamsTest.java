/*
 * Runs arena teams through the team list (mode 37, tag "T3.v0") and the creation screen (mode 38,
 * tag "T3.E"), switching accounts with Social.signIn on one activity and one account server. Each
 * step taps a button on the first row of the list, answers the confirmation dialog where one
 * opens, and calls settle so the queued requests and their replies finish before anything is
 * asserted. The last account signed in is the one that acts, so the order of signIn calls decides
 * who owns a team and who is invited.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.ProfileData;
import android.view.View;
import android.widget.TextView;
import app.model.MemberRole;
import app.ui2.ArenaTeamFragment;
import app.ui2.MessageListFragment;
import competition.ArenaSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
    /** The arena team list, loaded, and its first team's row. */
    static MessageListFragment teams(Social s) throws Exception {
        // open rebuilds the screen when it is already shown, so the list reloads for the account
        // now signed in.
        MessageListFragment list = s.open(37, "T3.v0");
        s.settle();
        return list;
    }

    static View firstRow(Social s, MessageListFragment list) {
        return Social.row(list.adapter, 0, s.activity);
    }

    /**
     * size is the spinner position: 0 gives a 2v2 team and 1 a 3v3 team, as the tests assert.
     */
    static void create(Social s, String name, int size) throws Exception {
        ArenaTeamFragment buy = s.open(38, "T3.E");
        s.settle();
        // A team costs 200 coins, and the account's balance afterwards is checked against that.
        assertEquals("200", buy.priceText.getText().toString());
        assertTrue(buy.submitButton.isEnabled());
        buy.nameField.setText(name);
        buy.teamSizeSpinner.setSelection(size);
        buy.submitButton.performClick();
        Social.answer(null); // pay?
        s.settle();
        assertEquals(37, s.activity.gameMode); // the team list once the team is made
    }

    @Test
    public void aTeamIsCreatedAMemberInvitedAcceptsAndIsRemoved() throws Exception {
        // try-with-resources lets close restore orborous.host and stop the server even when an
        // assertion fails.
        try (Social s = new Social()) {
            AccountServer.Account bob = s.signIn("bob@example.com");
            // Signed in last, this account creates and owns the team; the first account exists on
            // the server only to be invited.
            AccountServer.Account alice = s.signIn("alice@example.com");
            create(s, "Duo", 0);
            assertEquals(AccountServer.START_COINS - 200, alice.coins);
            MessageListFragment list = teams(s);
            ProfileData team = (ProfileData) list.adapter.getItem(0);
            assertEquals("Duo", team.displayName);
            assertEquals(ArenaSize.TWO_V_TWO, team.mode);
            assertEquals(MemberRole.OWNER, team.settings);
            // The empty and non-numeric answers send nothing, so only the real id produces an
            // invite.
            for (String id : new String[] {"", "x", String.valueOf(bob.id)}) { // invite by id: only a number is sent
                firstRow(s, list).findViewById(R.id.b1).performClick();
                Social.answer(id);
            }
            s.settle();
            View row = firstRow(s, list);
            // While the invite is pending, the name is followed by " ("; once it is accepted, the
            // name stands alone.
            assertTrue(((TextView) row.findViewById(R.id.id2)).getText().toString().startsWith(bob.name + " ("));
            // A 2v2 team holds the owner and one invitee, so no invite button is left.
            assertEquals(View.GONE, row.findViewById(R.id.b1).getVisibility()); // no free slot left

            s.signIn("bob@example.com");
            list = teams(s);
            assertEquals(MemberRole.INVITED, ((ProfileData) list.adapter.getItem(0)).settings);
            firstRow(s, list).findViewById(R.id.b2).performClick(); // accept
            s.settle();
            assertEquals(MemberRole.MEMBER, ((ProfileData) list.adapter.getItem(0)).settings);

            s.signIn("alice@example.com");
            list = teams(s);
            row = firstRow(s, list);
            assertEquals(bob.name, ((TextView) row.findViewById(R.id.id2)).getText().toString());
            row.findViewById(R.id.op2).performClick(); // remove from team
            Social.answer(null);
            s.settle();
            assertEquals("---", ((TextView) firstRow(s, list).findViewById(R.id.id2)).getText().toString()); // an empty slot
        }
    }

    @Test
    public void anInviteIsDeclinedAMemberLeavesAndTheOwnerDisbandsA3v3Team() throws Exception {
        try (Social s = new Social()) {
            AccountServer.Account bob = s.signIn("bob@example.com");
            AccountServer.Account carol = s.signIn("carol@example.com");
            s.signIn("alice@example.com");
            create(s, "Trio", 1);
            MessageListFragment list = teams(s);
            assertEquals(ArenaSize.THREE_V_THREE, ((ProfileData) list.adapter.getItem(0)).mode);
            // The team's id is read from accountId and passed to sendTeamInvite directly, skipping
            // the invite dialog.
            int team = ((ProfileData) list.adapter.getItem(0)).accountId;
            s.activity.onConnectionLost.sendTeamInvite(team, bob.id);
            s.activity.onConnectionLost.sendTeamInvite(team, carol.id);
            s.settle();

            s.signIn("carol@example.com");
            list = teams(s);
            firstRow(s, list).findViewById(R.id.b3).performClick(); // decline
            Social.answer(null);
            s.settle();
            // After declining, the invited account no longer sees the team.
            assertEquals(0, list.adapter.getCount());

            s.signIn("bob@example.com");
            list = teams(s);
            firstRow(s, list).findViewById(R.id.b2).performClick();
            s.settle();
            // Once the invite is accepted, the same b3 button leaves the team instead of
            // declining.
            firstRow(s, list).findViewById(R.id.b3).performClick(); // leave
            Social.answer(null);
            s.settle();
            assertEquals(0, list.adapter.getCount());

            s.signIn("alice@example.com");
            list = teams(s);
            // The owner still sees the team after both other accounts have gone.
            assertEquals(1, list.adapter.getCount());
            firstRow(s, list).findViewById(R.id.b3).performClick(); // the owner leaves: the team ends
            Social.answer(null);
            s.settle();
            assertEquals(0, list.adapter.getCount());
        }
    }
}
