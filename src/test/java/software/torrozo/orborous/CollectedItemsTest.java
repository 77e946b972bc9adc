/*
 * Checks the collected-items screen (mode 19) offline and online. Each test points the app at a
 * fresh account server through the orborous.host property, which is restored afterwards. Offline,
 * the count comes from achievements stored on the device; online, the account server supplies both
 * the owned items and each item's share among players or clans. open and row turn the screen's
 * state into values and strings the tests compare.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.client.ItemType;
import app.ui2.PlayerListFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectedItemsTest {
    AccountServer server;
    String host;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port; its URL replaces orborous.host, and the old
        // value is kept for stopServer.
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
    }

    @After
    public void stopServer() {
        // Restores or clears the property so no later test reaches a stopped server.
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    static PlayerListFragment open(MainActivity activity) {
        activity.setMode(19); // the collected-items screen
        ShadowLooper.idleMainLooper();
        return (PlayerListFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.a1");
    }

    /** The row of an item: its owned marker's visibility and its share text. */
    static String row(PlayerListFragment list, ItemType item) {
        // Builds the item's row without a recycled view; the result is "owned" when the not-owned
        // marker is gone, plus the share text when it shows, as in "owned 50.0%".
        View row = list.adapter.getView(list.adapter.items.indexOf(item), null, list.playerList);
        View share = row.findViewById(R.id.text_percent);
        return (row.findViewById(R.id.view_not_owned).getVisibility() == View.GONE ? "owned" : "not owned")
                + (share.getVisibility() == View.VISIBLE ? " " + StatsScreenTest.text(share) : "");
    }

    @Test
    public void offlineTheItemsListCountsTheLocallyEarnedOnes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ItemType first = (ItemType) ItemType.SELECTABLE_TYPES.get(0), second = (ItemType) ItemType.SELECTABLE_TYPES.get(1);
        activity.networkHandler.insertEarnedAchievement(first);
        activity.networkHandler.insertEarnedAchievement(second);
        StatsScreenTest.playOffline(activity);

        PlayerListFragment list = open(activity);
        int total = ItemType.SELECTABLE_TYPES.size();
        // The percentage is integer division of 2 times 100 by the total: with 40 selectable items
        // the line would read "Items: 2 / 40 (5%)".
        assertEquals(String.format("Items: 2 / %d (%d%%)", total, 200 / total), StatsScreenTest.text(list.countText));
        assertEquals("owned", row(list, first));
        assertEquals("not owned", row(list, (ItemType) ItemType.SELECTABLE_TYPES.get(2)));
    }

    @Test
    public void onlineTheItemsListShowsTheAccountsItemsAndTheShareOfPlayersOwningEach() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account me = LeaderboardTest.signIn(activity, server), ann = LeaderboardTest.account(server, "ann");
        ItemType first = (ItemType) ItemType.ALL_TYPES.get(0), second = (ItemType) ItemType.ALL_TYPES.get(1);
        me.achievements.add((int) first.id);
        me.achievements.add((int) second.id);
        ann.achievements.add((int) first.id);
        activity.findViewById(R.id.copy_clan_button_a).performClick(); // the account screen sets the player shown: itself

        PlayerListFragment list = open(activity);
        int total = ItemType.ALL_TYPES.size();
        String count = String.format("Items: 2 / %d (%d%%)", total, 200 / total);
        // Online data arrives asynchronously, so the test waits up to 3 seconds for the count to
        // match and for highlights to be set.
        assertTrue(OfflineGameTest.waitFor(() -> StatsScreenTest.text(list.countText).equals(count) && list.highlights != null, 3000));
        assertEquals("owned 100.0%", row(list, first));
        assertEquals("owned 50.0%", row(list, second));
        assertEquals("not owned 0.0%", row(list, (ItemType) ItemType.ALL_TYPES.get(2)));

        // A clan's items: what its members have, each item's share among the clans.
        LeaderboardTest.joinClan(server, activity.settings.loginTicket, "Reds");
        LeaderboardTest.joinClan(server, LeaderboardTest.ticket(server, "ann"), "Blues");
        activity.pendingToken = "Blues"; // as a clan row's tap sets it
        activity.setMode(25); // the clan's profile, and its items button
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.button_chat).performClick();
        PlayerListFragment clan = open(activity);
        // Opening the clan's list must remove the earlier list from onTeamUpdate's targets, so it
        // no longer receives updates.
        assertFalse("the list left still hears updates", ((java.util.Collection<?>) activity.onTeamUpdate.target).contains(list));
        String clanCount = String.format("Items: 1 / %d (%d%%)", total, 100 / total);
        assertTrue(OfflineGameTest.waitFor(() -> StatsScreenTest.text(clan.countText).equals(clanCount) && clan.highlights != null, 3000));
        assertEquals("owned 100.0%", row(clan, first));
        assertEquals("not owned 50.0%", row(clan, second));
    }
}
