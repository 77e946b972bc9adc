/*
 * Drives the store (mode 28, tag "T3.X0") and the coin shop (mode 29, tag "T3.o") against the
 * account server and the billing client C0.b_2. That client's static testPurchases list decides
 * what the device owns: a purchase flow completes only for a product that has an owned purchase
 * there, otherwise it ends user-cancelled, and a consume removes the purchase with the matching
 * token. Setup starts the server, points orborous.host at it, builds the activity, signs in and
 * records the balance as start. The tests then check what the server's account records (coins,
 * removeAds, purchases), the screens' state, and whether each purchase was consumed.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.ui2.CoinShopFragment;
import app.ui2.StoreFragment;
import com.android.billingclient.api.Purchase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    AccountServer server;
    String host;
    MainActivity activity;
    AccountServer.Account account;
    /**
     * The account's coins right after sign-in; every balance check is measured from it.
     */
    long start;

    /** Starts the account server, points the app at it and signs in on the account screen as the program does. */
    static AccountServer.Account signIn(AccountServer server, MainActivity activity) throws Exception {
        AccountServer.Account account = LeaderboardTest.signIn(activity, server);
        // Waits up to 2000 ms for the app's coin count to match the server's; the result is not
        // asserted, so a slow reply does not fail here.
        waitFor(() -> activity.onScoreUpdate.get() == account.coins, 2000);
        activity.setMode(2);
        ShadowLooper.idleMainLooper();
        return account;
    }

    /**
     * The JSON holds the product id, the token, an order id of "GPA." plus the token and
     * purchaseState 1; token "t-ads" gives order id "GPA.t-ads", which the first test checks on
     * the server.
     */
    static Purchase testPurchase(String product, String token, String signature) throws Exception {
        Purchase p = new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token + "\",\"orderId\":\"GPA." + token
                + "\",\"purchaseState\":1}", signature);
        C0.b_2.testPurchases.add(p);
        return p;
    }

    @Before
    public void start() throws Exception {
        // The list is static and outlives each test, so it is emptied both before and after.
        C0.b_2.testPurchases.clear();
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = signIn(server, activity);
        start = account.coins;
    }

    @After
    public void stop() {
        C0.b_2.testPurchases.clear();
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    StoreFragment openStore() throws Exception {
        // Switching to mode 2 first, as Social.open does before reopening a screen, lets a second
        // call show the store afresh so it queries the owned purchases again.
        activity.setMode(2);
        ShadowLooper.idleMainLooper();
        activity.setMode(28);
        ShadowLooper.idleMainLooper();
        StoreFragment store = (StoreFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.X0");
        // The store counts as ready only when both flags are set; the status text goes into the
        // failure message.
        assertTrue("store not loaded: " + store.statusText.getText(), waitFor(() -> store.loaded && store.inappQueried, 5000));
        return store;
    }

    @Test
    public void removeAdsEndsUnpaidAndAPurchaseIsRedeemedOnTheAccount() throws Exception {
        StoreFragment store = openStore();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("the header's balance", String.valueOf(account.coins), store.countText.getText().toString());
        assertEquals(activity.getString(R.string.status_purchases), store.statusText.getText().toString());
        assertTrue(store.removeAdsButton.isEnabled());
        // With nothing owned the flow ends user-cancelled: the button disables at once and nothing
        // is redeemed.
        store.removeAdsButton.performClick();
        assertFalse(store.removeAdsButton.isEnabled());
        // The condition is never true, so this just waits 500 ms for any late reply before
        // checking that nothing changed.
        waitFor(() -> false, 500);
        assertFalse(account.removeAds);
        assertTrue(account.purchases.isEmpty());
        assertEquals(start, account.coins);
        assertFalse(activity.adManager.blocked);

        // Signed "sig", unlike the empty signature the server refuses in the later test.
        Purchase bought = testPurchase("remove_ads", "t-ads", "sig");
        StoreFragment again = openStore();
        again.removeAdsButton.performClick();
        assertTrue("not redeemed", waitFor(() -> account.removeAds, 5000));
        assertTrue("ads not off", waitFor(() -> activity.adManager.blocked && again.removeAdsIconLeft.getVisibility() == View.VISIBLE, 5000));
        assertFalse(again.removeAdsButton.isEnabled());
        assertEquals("remove_ads", account.purchases.get(0).getString("Type"));
        assertEquals("GPA.t-ads", account.purchases.get(0).getString("OrderID"));
        // The billing manager holds the very Purchase object the client returned.
        assertSame(bought, activity.billingManager.host);
        // Consuming the redeemed purchase empties the list.
        assertTrue("the redeemed purchase is not consumed", waitFor(() -> C0.b_2.testPurchases.isEmpty(), 3000));

        // Signing out on the account screen brings the ads back.
        activity.setMode(13);
        ShadowLooper.idleMainLooper();
        // The close button on the account screen signs out, which turns the ads back on.
        activity.findViewById(R.id.close_button).performClick();
        assertFalse(activity.adManager.blocked);
    }

    @Test
    public void aCoinPackOnTheDeviceIsActivatedFromTheStoreListOnce() throws Exception {
        // Owned before the store opens, so the store lists it as a row to activate.
        testPurchase("1000_coins", "t-coins", "sig");
        StoreFragment store = openStore();
        ListView list = store.itemList;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, store.adapter.getCount());
        View row = store.adapter.getView(0, null, list);
        // The row's text shows the order id built from token "t-coins".
        assertEquals("GPA.t-coins", ((TextView) row.findViewById(2131296944)).getText().toString());
        View activate = row.findViewById(2131296345);
        assertEquals(View.VISIBLE, activate.getVisibility());
        activate.performClick();
        assertTrue("not credited", waitFor(() -> account.coins == start + 1000, 5000));
        assertTrue("no purchase dialog", waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing(), 3000));
        assertEquals(activity.getString(R.string.purchase_successful), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        // No text is typed; this only taps the dialog's positive button.
        Social.answer(null);
        // The row goes away once the purchase is redeemed, and the app's coin count shows start +
        // 1000.
        assertTrue("row stays", waitFor(() -> store.adapter.getCount() == 0 && activity.onScoreUpdate.get() == start + 1000, 5000));
        assertTrue("not consumed", waitFor(() -> C0.b_2.testPurchases.isEmpty(), 3000));

        // A purchase is redeemed once: bought again with the same token, the server refuses it and it is consumed.
        testPurchase("1000_coins", "t-coins", "sig");
        activity.setMode(29);
        ShadowLooper.idleMainLooper();
        CoinShopFragment shop = (CoinShopFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.o");
        // The buy button enables once product details have loaded.
        assertTrue(waitFor(() -> shop.buy1000Button.isEnabled(), 3000));
        shop.buy1000Button.performClick();
        // The same token is refused by the server, yet the purchase is still consumed so it does
        // not stay owned; the coins and the single purchase record stay as they were.
        assertTrue("not consumed", waitFor(() -> C0.b_2.testPurchases.isEmpty(), 5000));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing(), 3000));
        assertEquals(activity.getString(R.string.purchaseRedeemed), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(start + 1000, account.coins);
        assertEquals(1, account.purchases.size());
    }

    @Test
    public void aRefusedRemoveAdsPurchaseOffersActivationAndCancelBringsTheButtonBack() throws Exception {
        // An empty signature makes the server refuse the redemption.
        testPurchase("remove_ads", "t-unsigned", ""); // no signature: the server refuses it
        StoreFragment store = openStore();
        store.removeAdsButton.performClick();
        // A non-null host means the flow completed with the owned purchase.
        assertTrue(waitFor(() -> activity.billingManager.host != null, 5000));
        waitFor(() -> false, 300);
        assertFalse(account.removeAds);
        StoreFragment again = openStore();
        assertEquals(activity.getString(R.string.status_activated), again.removeAdsButton.getText().toString());
        assertTrue(again.removeAdsButton.isEnabled());
        // The tap disables the button and opens a dialog; cancelling that dialog enables the
        // button again.
        again.removeAdsButton.performClick();
        assertFalse(again.removeAdsButton.isEnabled());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(again.removeAdsButton.isEnabled());
    }

    @Test
    public void theCoinShopListsItsPacksAndABuyEndsUnpaid() throws Exception {
        activity.setMode(29);
        ShadowLooper.idleMainLooper();
        CoinShopFragment shop = (CoinShopFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.o");
        assertTrue(waitFor(() -> shop.buy1000Button.isEnabled(), 3000));
        for (TextView price : new TextView[] {shop.price1000Text, shop.price2500Text, shop.price10000Text, shop.price30000Text, shop.price100000Text})
            assertEquals("0.00", price.getText().toString());
        // With nothing owned the flow ends cancelled, so no coins and no purchase record appear.
        shop.buy10000Button.performClick();
        waitFor(() -> false, 500);
        assertEquals(start, account.coins);
        assertTrue(account.purchases.isEmpty());
    }
}
