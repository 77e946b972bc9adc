/*
 * Drives the lobby's friends tab through a Social helper that keeps one activity and switches
 * which account is signed in. The first test sends a friend request, accepts it from the other
 * account, opens the friend's profile and removes the friendship. The second loads 130 incoming
 * requests to check paging and a long press that declines them all. The third feeds bad ids to the
 * find-player prompt. friendsTab, entry and rowOf read the loaded list, and rowOf also asserts
 * that the row is fully visible so that clicks land on it.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import app.client.ServerEntry;
import app.ui2.LobbyFragment;
import app.ui2.PlayerDetailFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /** The lobby's friends tab (tab 2), loaded. */
    static LobbyFragment friendsTab(Social s) throws Exception {
        // currentMode is set before screen 21 opens, and settle waits for the tab's load.
        LobbyFragment.currentMode = 1;
        LobbyFragment lobby = s.open(21, "T3.M0");
        lobby.onlineTab.performClick();
        s.settle();
        return lobby;
    }

    /**
     * Looks only at the loaded page; null means the id is not on it.
     */
    static ServerEntry entry(LobbyFragment lobby, int id) {
        for (int i = 0; i < lobby.pageAdapter.getCount(); i++)
            if (((ServerEntry) lobby.pageAdapter.getItem(i)).ping == id) return (ServerEntry) lobby.pageAdapter.getItem(i);
        return null;
    }

    /** The row the friends list shows for id, wholly on the screen. */
    static View rowOf(Social s, LobbyFragment lobby, int id) {
        ShadowLooper.idleMainLooper(); // lays the list out
        for (int i = 0; i < lobby.listView.getChildCount(); i++) {
            View row = lobby.listView.getChildAt(i);
            // The adapter index is offset by the first visible position, because child views cover
            // only the rows on screen.
            if (((ServerEntry) lobby.pageAdapter.getItem(lobby.listView.getFirstVisiblePosition() + i)).ping == id) {
                Rect shown = new Rect();
                // getGlobalVisibleRect returns false for a row wholly off screen, and a visible
                // height below the row's own height means the row is clipped.
                assertTrue("the row for " + id + " is not wholly on the screen", row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
                return row;
            }
        }
        // Thrown as an AssertionError, so a missing row fails the test like any other assertion.
        throw new AssertionError("no row shown for " + id);
    }

    @Test
    public void twoAccountsBecomeFriendsSeeEachOtherOpenTheProfileAndOneRemovesTheOther() throws Exception {
        // try-with-resources closes the Social helper even when an assertion fails.
        try (Social s = new Social()) {
            AccountServer.Account bob = s.signIn("bob@example.com");
            AccountServer.Account alice = s.signIn("alice@example.com");
            LobbyFragment lobby = friendsTab(s);
            lobby.primaryButton.performClick(); // find player: asks for an account id
            Social.answer(String.valueOf(bob.id));
            s.settle();
            // Alice's side records the request as sent.
            assertEquals(AccountServer.REQUEST_SENT, alice.friends.get(bob.id));
            assertEquals("", org.robolectric.Shadows.shadowOf(DailyQuestTest.shown("Request sent")).getTitle().toString()); // a success: untitled

            // Signing in again switches the same activity to bob.
            s.signIn("bob@example.com");
            lobby = friendsTab(s);
            assertEquals(2, entry(lobby, alice.id).players); // request received: accept and decline offered
            View row = rowOf(s, lobby, alice.id);
            assertEquals(View.VISIBLE, row.findViewById(R.id.image_button_accept).getVisibility());
            row.findViewById(R.id.image_button_accept).performClick();
            s.settle();
            // Accepting sets both accounts to FRIENDS.
            assertEquals(AccountServer.FRIENDS, alice.friends.get(bob.id));
            assertEquals(AccountServer.FRIENDS, bob.friends.get(alice.id));
            // The action button reloads the list, after which the entry's players value reads 4.
            lobby.actionButton.performClick();
            s.settle();
            assertEquals(4, entry(lobby, alice.id).players);
            rowOf(s, lobby, alice.id).performClick(); // the friend's profile
            // Clicking a friend's row switches to the profile screen for that account.
            assertTrue(Social.waitFor(() -> s.activity.gameMode == 22));
            PlayerDetailFragment profile = (PlayerDetailFragment) s.activity.getSupportFragmentManager().findFragmentByTag("T3.I0");
            assertEquals(alice.id, profile.playerId);

            s.signIn("alice@example.com");
            lobby = friendsTab(s);
            assertEquals(4, entry(lobby, bob.id).players);
            // Removal from alice's side, confirmed through the dialog, clears both friend maps.
            rowOf(s, lobby, bob.id).findViewById(R.id.image_button_remove).performClick();
            Social.answer(null);
            s.settle();
            assertNull(entry(lobby, bob.id));
            assertTrue(alice.friends.isEmpty() && bob.friends.isEmpty());
        }
    }

    @Test
    public void pagesHold100FriendsAndALongPressDeclinesEveryPendingRequest() throws Exception {
        try (Social s = new Social()) {
            AccountServer.Account alice = s.signIn("alice@example.com");
            // Each of 130 new accounts sends a request to alice directly through the server's
            // AddFriend endpoint.
            for (int i = 0; i < 130; i++)
                s.post("AddFriend", "Ticket=" + s.ticket("fan" + i) + "&FriendAccountID=" + alice.id);
            LobbyFragment lobby = friendsTab(s);
            // The first page holds 100 entries and the second holds the remaining 30.
            assertEquals(100, lobby.pageAdapter.getCount());
            assertEquals("1/10", lobby.pageNumberView.getText().toString());
            lobby.nextPageButton.performClick();
            s.settle();
            assertEquals(30, lobby.pageAdapter.getCount());
            assertEquals("2/10", lobby.pageNumberView.getText().toString());

            // Row 1 of the second page is used; a long press on its remove button declines every
            // pending request, not only this one.
            View decline = rowOf(s, lobby, ((ServerEntry) lobby.pageAdapter.getItem(1)).ping).findViewById(R.id.image_button_remove);
            assertTrue(decline.performLongClick());
            Social.answer(null);
            s.settle();
            assertEquals(0, lobby.pageAdapter.getCount());
            assertTrue(alice.friends.isEmpty());
        }
    }

    @Test
    public void findPlayerRefusesAnEmptyOrNonNumberId() throws Exception {
        try (Social s = new Social()) {
            AccountServer.Account alice = s.signIn("alice@example.com");
            LobbyFragment lobby = friendsTab(s);
            // An empty string and a non-number are each entered; neither may add a friend or close
            // the activity.
            for (String id : new String[] {"", "bob"}) {
                lobby.primaryButton.performClick();
                Social.answer(id);
            }
            s.settle();
            assertTrue(alice.friends.isEmpty());
            assertFalse(s.activity.isFinishing());
        }
    }
}
