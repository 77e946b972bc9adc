/*
 * Tests the avatar store with a fresh AccountServer and MainActivity per test. It covers buying an
 * avatar with coins, equipping it as avatar one and two, refusals when an avatar is locked or the
 * balance is short, and unlocking by level offline. start clears C0.b_2.testPurchases, points
 * orborous.host at the server and builds the activity; stop clears it again and restores the
 * property. openAvatars reaches the avatar screen through modes 2 and 28 and waits until it reads
 * Ready. tap clicks a grid cell and returns the dialog it raised; latestShown waits for a shown
 * dialog that is not a progress dialog.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import ads.ItemCatalog;
import app.client.Avatar;
import app.client.CacheStats;
import app.ui2.AvatarSkinFragment;
import app.ui2.CoinShopFragment;
import app.ui2.GameRoomFragment;
import app.ui2.SettingsFragment2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import progress.XpMath;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AvatarsTest {
    AccountServer server;
    String host;
    /**
     * Built after orborous.host is set, so it talks to this test's server.
     */
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Cleared on both sides of each test, so purchases queued by StoreTest.testPurchase cannot
        // carry into another test.
        C0.b_2.testPurchases.clear();
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        C0.b_2.testPurchases.clear();
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    AvatarSkinFragment openAvatars() throws Exception {
        // Mode 2 comes first, then 28; each switch is followed by an idle so the screen's views
        // exist before restoreButton is clicked.
        activity.setMode(2);
        ShadowLooper.idleMainLooper();
        activity.setMode(28); // the store: its Avatars button
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.restoreButton).performClick();
        ShadowLooper.idleMainLooper();
        AvatarSkinFragment screen = (AvatarSkinFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.l");
        // The avatar list loads in the background, and the status text reads Ready once it has.
        assertTrue(waitFor(() -> screen.statusText.getText().toString().equals("Ready"), 5000));
        return screen;
    }

    /** The position in the shown tab of the first avatar that matches. */
    static int find(AvatarSkinFragment screen, java.util.function.Predicate<Avatar> which) {
        // Only the shown tab is searched; when nothing matches, the test fails with an
        // AssertionError instead of getting -1.
        for (int i = 0; i < screen.avatarAdapter.getCount(); i++)
            if (which.test(screen.avatarAdapter.getItem(i))) return i;
        throw new AssertionError("no such avatar in the tab");
    }

    AlertDialog tap(AvatarSkinFragment screen, int position) {
        // The position doubles as the item id, and a null view is accepted for the click.
        screen.avatarGrid.performItemClick(null, position, position);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    AlertDialog latestShown() throws Exception {
        // A ProgressDialog can be the latest dialog while a request runs, so only a shown,
        // non-progress dialog counts.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog), 5000));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Adds 1000 coins through a test purchase, spends exactly 1000 on an avatar, then equips it; a
     * start of 500 coins rises to 1500 and falls back to 500.
     */
    @Test
    public void anAvatarIsBoughtWithCoinsAndPickedAsAvatarOneAndTwo() throws Exception {
        AccountServer.Account account = StoreTest.signIn(server, activity);
        long start = account.coins;
        StoreTest.testPurchase("1000_coins", "t-pack", "sig");
        activity.setMode(29);
        ShadowLooper.idleMainLooper();
        CoinShopFragment shop = (CoinShopFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.o");
        // The buy button enables once the shop has its product.
        assertTrue(waitFor(() -> shop.buy1000Button.isEnabled(), 3000));
        shop.buy1000Button.performClick();
        assertTrue(waitFor(() -> account.coins == start + 1000, 5000));

        AvatarSkinFragment screen = openAvatars();
        screen.mouthTabButton.performClick();
        // The mouth tab shows the special catalog state; the first avatar priced at zero or more
        // is picked and must cost 1000.
        assertEquals(ItemCatalog.special, screen.avatarAdapter.state);
        int position = find(screen, a -> a.price >= 0);
        Avatar avatar = screen.avatarAdapter.getItem(position);
        assertEquals(1000, avatar.price);
        View cell = screen.avatarAdapter.getView(position, null, screen.avatarGrid);
        TextView price = cell.findViewById(2131296886);
        // The cell's price text fills in asynchronously and shows the price with a grouping comma.
        assertTrue("price not shown", waitFor(() -> price.getText().toString().equals("1,000"), 3000));

        AlertDialog offer = tap(screen, position);
        assertTrue(shadowOf(offer).getMessage().toString().contains("1,000"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Bought once the coins are back at the start value and the avatar is among
        // selectedAvatars.
        assertTrue("not bought", waitFor(() -> account.coins == start && screen.selectedAvatars.contains(avatar), 5000));
        assertEquals(activity.getString(R.string.purchase_successful), shadowOf(latestShown()).getMessage().toString());
        // The bought avatar is also in the request queue's currentRequests.
        assertTrue(activity.settings.requestQueue.currentRequests.contains(avatar));

        // Bought: a tap offers equip (both avatars), avatar 2 or avatar 1.
        AlertDialog actions = tap(screen, position);
        // On a bought avatar, the positive button sets both multiPlayerAvatar and
        // multiPlayerAvatar2.
        actions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(avatar, activity.settings.multiPlayerAvatar);
        assertEquals(avatar, activity.settings.multiPlayerAvatar2);

        // Reopening reloads the list, so the avatar still counting as bought shows the purchase is
        // kept on the account.
        AvatarSkinFragment again = openAvatars();
        assertTrue("the purchase is not on the account", again.selectedAvatars.contains(avatar));
        Avatar free = again.avatarAdapter.getItem(1);
        // The neutral button sets avatar 2 only: avatar 1 keeps the bought one, and avatar 2
        // becomes the item at position 1.
        tap(again, 1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(avatar, activity.settings.multiPlayerAvatar);
        assertEquals(free, activity.settings.multiPlayerAvatar2);
    }

    /**
     * Without added coins the balance is short. A locked avatar only states its level, and buying
     * one that is for sale is refused, leaving the coins and the selection unchanged.
     */
    @Test
    public void lockedAvatarsShowTheirRequirementAndAShortBalanceIsRefused() throws Exception {
        AccountServer.Account account = StoreTest.signIn(server, activity);
        long start = account.coins;
        AvatarSkinFragment screen = openAvatars();
        screen.hairTabButton.performClick();
        int position = find(screen, a -> a.requiredLevel > 1);
        Avatar avatar = screen.avatarAdapter.getItem(position);
        AlertDialog requirement = tap(screen, position);
        assertEquals(activity.getString(R.string.lblNeedToReach) + " " + avatar.requiredLevel, shadowOf(requirement).getMessage().toString());
        // A locked avatar's dialog shows no positive button.
        assertFalse(requirement.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);

        screen.mouthTabButton.performClick();
        int forSale = find(screen, a -> a.price >= 0);
        Avatar wanted = screen.avatarAdapter.getItem(forSale);
        tap(screen, forSale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String refusal = shadowOf(latestShown()).getMessage().toString();
        // The refusal text begins with "Not enough plasma" and doubles as the assertion message.
        assertTrue(refusal, refusal.startsWith("Not enough plasma"));
        assertEquals(start, account.coins);
        assertFalse(screen.selectedAvatars.contains(wanted));
    }

    /**
     * Offline, the level comes from the local stats. Set to level 5's XP, they allow an avatar
     * needing level 5 to be picked as avatar 1, while one needing level 6 states its requirement;
     * the next life wears the picked avatar.
     */
    @Test
    public void offlineTheLocalStatsUnlockAvatarsByLevel() throws Exception {
        activity.setMode(14); // single player against bots: the avatars come from the local stats
        ShadowLooper.idleMainLooper();
        // Level 5 in the local stats before the game starts: the game takes a copy of them on joining and
        // sends its XP back, which overwrites the local XP (a value set after joining may be lost to that echo).
        ((CacheStats) activity.settings.statsByMode.get(null)).totalBytes = XpMath.xpForLevel(5);
        ((SettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.Z0")).shareButton.performClick();
        // Waits for the game menu, mode 7, with connectionPhase 1, before the first skin button
        // opens the avatar screen.
        assertTrue(waitFor(() -> activity.gameMode == 7 && activity.gameClient.connectionPhase == 1, 3000));
        ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).skinButton1.performClick();
        ShadowLooper.idleMainLooper();
        AvatarSkinFragment screen = (AvatarSkinFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.l");
        screen.hairTabButton.performClick();
        // find fails the test if the hair tab has no avatar needing level 5 or none needing level
        // 6.
        int reached = find(screen, a -> a.requiredLevel == 5), above = find(screen, a -> a.requiredLevel == 6);
        Avatar avatar = screen.avatarAdapter.getItem(reached);
        assertEquals(activity.getString(R.string.lblNeedToReach) + " 6", shadowOf(tap(screen, above)).getMessage().toString());
        tap(screen, reached).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // avatar 1 only
        ShadowLooper.idleMainLooper();
        assertEquals(avatar, activity.settings.singlePlayerAvatar);

        // The next life in the game wears it.
        activity.setMode(7);
        ShadowLooper.idleMainLooper();
        ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
        // The start button is pressed after returning to mode 7; avatarA is polled because it is
        // only set once the new life starts in mode 11.
        assertTrue(waitFor(() -> activity.gameMode == 11 && activity.gameClient.getSession().getLocalPlayer().avatarA != null, 3000));
        assertEquals(avatar, activity.gameClient.getSession().getLocalPlayer().avatarA);
    }
}
