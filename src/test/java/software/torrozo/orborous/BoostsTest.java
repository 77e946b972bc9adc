/*
 * Runs the app against a local account server to buy lives and XP boosts with coins, then checks
 * the account, the activity fields and the screens that show the result. Before each test, the
 * app's host property is pointed at that server and an account is signed in, and its coin balance
 * is kept as the baseline for every expected balance. The helpers open a shop by its mode code and
 * fragment tag, tap a buy button, confirm the payment dialog and then read the dialog that
 * follows. The static testPurchases list is shared, so it is cleared both before and after each
 * test.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import app.client.VersionInfo;
import app.ui2.CoinPurchaseFragment;
import app.ui2.CoinShopFragment;
import app.ui2.LivesShopFragment;
import app.ui2.OrbXpShopFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BoostsTest {
    AccountServer server;
    String host;
    MainActivity activity;
    AccountServer.Account account;
    long start;

    @Before
    public void start() throws Exception {
        C0.b_2.testPurchases.clear();
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        // The previous value was saved just above, so stop() can restore it, or clear it when it
        // was unset.
        System.setProperty("orborous.host", server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = StoreTest.signIn(server, activity);
        // Every coin expectation is an offset from this: for example, 300 spent on lives expects
        // start - 300.
        start = account.coins;
    }

    @After
    public void stop() {
        C0.b_2.testPurchases.clear();
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    <T> T open(int code, String tag) {
        // Switches to mode 2 and lets the looper run before switching to the target, so reopening
        // a screen that is already showing still goes through a mode change and builds a new
        // fragment.
        activity.setMode(2);
        ShadowLooper.idleMainLooper();
        activity.setMode(code);
        ShadowLooper.idleMainLooper();
        // Unchecked cast to whatever the caller assigns it to; the result is null if no fragment
        // has that tag.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The XP-boost shop, opened from the store's button. */
    OrbXpShopFragment xpShop() {
        open(28, "T3.X0");
        // The XP shop is reached by clicking the store's shareButton, and the store is shown by
        // mode 28.
        activity.findViewById(R.id.shareButton).performClick();
        ShadowLooper.idleMainLooper();
        return (OrbXpShopFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.q");
    }

    /** Earns coins as a player does: a 1000-coin pack bought on the coin shop (a test purchase) and redeemed. */
    void buyCoinPack() throws Exception {
        StoreTest.testPurchase("1000_coins", "t-pack", "sig");
        CoinShopFragment shop = open(29, "T3.o");
        // The button is enabled only once the shop has listed its price; waitFor returns false
        // after 3 seconds otherwise.
        assertTrue(waitFor(() -> shop.buy1000Button.isEnabled(), 3000));
        shop.buy1000Button.performClick();
        // The redeemed pack must raise the balance by exactly 1000 over the baseline.
        assertTrue(waitFor(() -> account.coins == start + 1000, 5000));
    }

    /** Taps a pack's buy button once its price is listed and confirms the payment dialog; returns the dialog's text. */
    String buy(Button button) throws Exception {
        assertTrue("no price", waitFor(button::isEnabled, 3000));
        button.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message is read before the positive button is clicked, because clicking goes on to
        // the purchase.
        String text = shadowOf(confirm).getMessage().toString();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return text;
    }

    String latestDialogText() throws Exception {
        // Skips a ProgressDialog that may be the latest one while the request is in flight, so the
        // text read is the result or refusal message.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog), 5000));
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void livesAreBoughtWithCoinsAndShownWithTheirExpiry() throws Exception {
        LivesShopFragment shop = open(44, "T3.p");
        assertTrue(waitFor(() -> shop.buy5OneHourButton.isEnabled(), 3000));
        // The 5-lives, one-hour pack is listed at 300 coins, and nothing is shown as already
        // bought on a fresh account.
        assertEquals("300", shop.price5OneHour.getText().toString());
        assertEquals(View.INVISIBLE, shop.loadingView.getVisibility());
        String confirm = buy(shop.buy5OneHourButton);
        assertTrue(confirm, confirm.contains("+5 " + activity.getString(R.string.lives)) && confirm.contains("300"));
        long before = System.currentTimeMillis();
        assertTrue(waitFor(() -> account.coins == start - 300, 5000));
        assertEquals(activity.getString(R.string.purchase_successful), latestDialogText());
        assertEquals(5, account.lengthBoost);
        assertEquals(5, activity.switchCount);
        // Expects about one hour after the purchase: before + 3,600,000 ms, within 10 seconds
        // either way.
        assertTrue(Math.abs(activity.lastPauseTime - (before + 3600_000L)) < 10_000);
        assertEquals(start - 300, activity.onScoreUpdate.get());
        assertEquals(28, activity.gameMode); // back to the store, whose header shows the balance left
        ShadowLooper.idleMainLooper();
        app.ui2.StoreFragment store = (app.ui2.StoreFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.X0");
        // The header uses the default locale's grouping, so the expected text is formatted the
        // same way rather than compared as a raw number.
        assertEquals(java.text.NumberFormat.getNumberInstance().format(start - 300), store.countText.getText().toString());

        LivesShopFragment again = open(44, "T3.p");
        // On reopening, the screen shows the active lives with an end time, in the form "+5
        // <lives> <until> ...".
        assertTrue(waitFor(() -> again.loadingView.getVisibility() == View.VISIBLE, 3000));
        String shown = again.loadingView.getText().toString();
        assertTrue(shown, shown.startsWith("+5 " + activity.getString(R.string.lives) + " " + activity.getString(R.string.until) + " "));

        // The coin purchase history lists it.
        CoinPurchaseFragment history = open(32, "T3.Q0");
        assertTrue(waitFor(() -> history.secondaryAdapter.getCount() == 1, 3000));
        // Entry 0 carries the raw product title; the row view built from it shows the localized
        // name instead.
        assertEquals("L_5_1HR", ((VersionInfo) history.secondaryAdapter.getItem(0)).title);
        View row = history.secondaryAdapter.getView(0, null, history.secondaryList);
        assertEquals(activity.getString(R.string.lives_5_1hr), ((TextView) row.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void anXpBoostIsBoughtWithEarnedCoinsAndReachesTheGameSettings() throws Exception {
        buyCoinPack();
        OrbXpShopFragment shop = xpShop();
        buy(shop.buy2x1HourButton);
        // The 2x one-hour boost costs 400, so the balance becomes start + 1000 - 400.
        assertTrue(waitFor(() -> account.coins == start + 1000 - 400, 5000));
        // Waits for the result dialog to show before the account fields are checked.
        latestDialogText();
        assertEquals(2, account.xpMultiplier);
        assertEquals(2, activity.restartCount);
        // The boost must end at least 3,500 seconds from now, which leaves 100 seconds of slack
        // within the hour.
        assertTrue(activity.lastSwitchTime > System.currentTimeMillis() + 3500_000L);

        OrbXpShopFragment again = xpShop();
        assertTrue(waitFor(() -> again.loadingView.getVisibility() == View.VISIBLE, 3000));
        String shown = again.loadingView.getText().toString();
        assertTrue(shown, shown.startsWith("2x " + activity.getString(R.string.xp_boost) + " " + activity.getString(R.string.until)));
    }

    @Test
    public void boostsAreRefusedWhenCoinsAreShortOrOneIsInForceAndShowNoneOnceExpired() throws Exception {
        // A new account's coins: the 24-hour pack (1500) is refused with the server's reason and changes nothing.
        OrbXpShopFragment shop = xpShop();
        buy(shop.buy2x24HourButton);
        String refusal = latestDialogText();
        assertTrue(refusal, refusal.startsWith("Not enough plasma"));
        assertEquals(start, account.coins);
        // xpMultiplierUntil stays 0 after a refusal, and restartCount stays 1, where a successful
        // boost raises it to 2.
        assertEquals(0, account.xpMultiplierUntil);
        assertEquals(1, activity.restartCount);

        // One XP boost at a time: a second one while the first is in force is refused.
        OrbXpShopFragment second = xpShop();
        buy(second.buy2x1HourButton);
        assertTrue(waitFor(() -> account.coins == start - 400, 5000));
        // Dismissed so that the next latestDialogText() waits for the refusal dialog rather than
        // reading this success dialog.
        ShadowAlertDialog.getLatestDialog().dismiss();
        OrbXpShopFragment third = xpShop();
        buy(third.buy3x1HourButton);
        assertEquals(activity.getString(R.string.cantStackBoost), latestDialogText());
        assertEquals(start - 400, account.coins);
        assertEquals(2, account.xpMultiplier);

        // Once its hour is over the boost is gone: the shop shows none.
        account.xpMultiplierUntil = System.currentTimeMillis() / 1000 - 1;
        OrbXpShopFragment later = xpShop();
        assertTrue(waitFor(() -> later.buy3x1HourButton.isEnabled(), 3000));
        // The condition never holds, so this is a fixed 300 ms pause that gives a late status
        // update time to appear before the checks.
        waitFor(() -> false, 300);
        assertEquals(View.INVISIBLE, later.loadingView.getVisibility());
        assertFalse(later.loadingView.getText().toString().contains("2x"));
    }
}
