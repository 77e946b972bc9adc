/*
 * Drives MainActivity under Robolectric against an AccountServer started inside the test, and
 * checks each account feature from both ends: what the app's settings and screen show, and what
 * the server recorded for the ticket. Each test gets a fresh server on a free port. The
 * orborous.host system property points at that server before any activity is built and is restored
 * afterwards. The helpers click a view and drain the main looper, sign in and wait for the ticket,
 * or fill in the latest dialog's text field. waitFor polls for results that arrive from background
 * work.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import ads.AppSession;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One server per test, started in startServer and stopped in stopServer; its account records
     * and request log are what the tests inspect.
     */
    private AccountServer server;
    /**
     * The orborous.host value before this test, or null if it was unset, so stopServer can put it
     * back.
     */
    private String host;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, so its address is only known through url()
        // after starting.
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        // Set before any activity is built, so the app built afterwards finds this server.
        System.setProperty("orborous.host", server.url());
        com.facebook.appevents.m_2.current = null; // no Facebook session from an earlier test
    }

    @After
    public void stopServer() {
        // A property that was absent is cleared rather than set, so no later test sees this
        // server's address.
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main thread, so the next assertion sees its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    /** Opens the account screen and signs in with the Facebook button. */
    private MainActivity signedIn(ActivityController<MainActivity> controller) throws Exception {
        // Switching to mode 13 and idling the looper puts up the screen with the Facebook button
        // before it is tapped.
        MainActivity activity = controller.get();
        activity.setMode(13);
        ShadowLooper.idleMainLooper();
        tap(activity, R.id.facebook_button);
        // The sign-in finishes off the main thread, so the ticket is polled for up to 5 seconds
        // rather than checked at once.
        assertTrue("no ticket", waitFor(() -> activity.settings.loginTicket != null, 5000));
        return activity;
    }

    /** Types into the latest dialog's field and presses its positive button. */
    private static void answer(String text) {
        // Expects the click before this to have opened an AlertDialog; the field is found by
        // walking the dialog's whole view tree, since the test has no id for it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(text);
        // The positive button submits the text, and idling lets its handler run before the caller
        // asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order: the first EditText met wins, and null comes back when the
     * tree holds none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Signs in, signs out while keeping the server's ticket, then signs in again and signs out of
     * all devices, which must revoke both the new and the earlier ticket on the server.
     */
    @Test
    public void facebookSignInThenSignOutAndSignOutOfAllDevices() throws Exception {
        MainActivity activity = signedIn(Robolectric.buildActivity(MainActivity.class).setup());
        String ticket = activity.settings.loginTicket;
        AccountServer.Account account = server.account(ticket);
        assertNotNull(account);
        assertEquals("facebook:player", account.login);
        // The status line fills in after the account is fetched, so it is polled; it must show
        // both the name part of the login and the numeric id.
        assertTrue(waitFor(() -> status(activity).contains("player") && status(activity).contains("ID: " + account.id), 2000));

        // A plain sign-out clears the local ticket and name at once, with no wait, and brings back
        // the guest text and the Facebook button.
        tap(activity, R.id.login_option_button); // sign out
        assertNull(activity.settings.loginTicket);
        assertEquals("", activity.settings.accountName);
        assertEquals(activity.getString(R.string.message_guest_not_signed_in), status(activity));
        assertTrue(activity.findViewById(R.id.facebook_button).isShown());
        assertNotNull("a plain sign-out keeps the server's ticket", server.account(ticket));

        tap(activity, R.id.facebook_button);
        assertTrue(waitFor(() -> activity.settings.loginTicket != null, 5000));
        String second = activity.settings.loginTicket;
        // Signing out of all devices clears the local ticket at once, but the server revokes
        // tickets afterwards, so the revocation of both tickets is polled.
        tap(activity, R.id.retry_button); // sign out of all devices
        assertNull(activity.settings.loginTicket);
        assertTrue("tickets not revoked", waitFor(() -> server.account(second) == null && server.account(ticket) == null, 5000));
    }

    /**
     * A blank name is refused with a toast; a valid one is stored on the server and in settings; a
     * name held by another account leaves the old one in place. The stored name and the account id
     * also outlive a restart.
     */
    @Test
    public void changeNameRefusesBadNamesAndAValidOneSurvivesARestart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = signedIn(controller);
        AccountServer.Account account = server.account(activity.settings.loginTicket);

        tap(activity, R.id.change_name_button);
        answer("   ");
        assertEquals(activity.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.change_name_button);
        answer("Orbit");
        // Both sides must agree: the server's record and the app's settings hold the new name.
        assertTrue("name not set", waitFor(() -> "Orbit".equals(account.name) && "Orbit".equals(activity.settings.accountName), 5000));
        assertTrue(status(activity), status(activity).contains("Orbit"));

        // The server refuses a name in use: its Error reaches the user in the app's own words.
        LeaderboardTest.account(server, "Taken");
        // The account made just before holds "Taken", so this change must fail and the dialog must
        // show the nameIsInUse string.
        tap(activity, R.id.change_name_button);
        answer("Taken");
        assertTrue("no error shown", waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && messageOf(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.nameIsInUse)), 5000));
        // The refused name never reaches the settings.
        assertEquals("Orbit", activity.settings.accountName);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The activity is run down through pause, stop and destroy before a new one is built, so
        // the new one can only find the name and id in what was saved.
        controller.pause().stop().destroy();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Orbit", restarted.settings.accountName);
        // The account id comes back through onConnectionLost and must equal the server's id for
        // this ticket.
        assertEquals(account.id, restarted.onConnectionLost.getAccountId());
    }

    private static String messageOf(android.app.Dialog dialog) {
        // A dialog with no message view gives an empty string, so the polled comparison in the
        // name test fails quietly instead of throwing.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Sends a friend request by typing the friend's numeric id, copies the own id to the
     * clipboard, and opens the own profile and stats screens.
     */
    @Test
    public void addFriendByAccountCodeCopyTheIdAndOpenTheOwnProfileAndStats() throws Exception {
        MainActivity activity = signedIn(Robolectric.buildActivity(MainActivity.class).setup());
        AccountServer.Account me = server.account(activity.settings.loginTicket);
        AccountServer.Account friend = LeaderboardTest.account(server, "Friend");

        tap(activity, R.id.change_code_button);
        answer(String.valueOf(friend.id));
        // The request is recorded on both accounts: sent in the sender's friend map and received
        // in the friend's, each keyed by the other's id.
        assertTrue("no friend request", waitFor(() -> AccountServer.REQUEST_SENT.equals(me.friends.get(friend.id))
                && AccountServer.REQUEST_RECEIVED.equals(friend.friends.get(me.id)), 5000));

        tap(activity, R.id.copy_id_button);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the own id as decimal text; an id of 7 is copied as "7".
        assertEquals(String.valueOf(me.id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(activity, R.id.copy_clan_button_a); // the own profile
        // Mode 19 with friendId set to the own id is the profile screen showing this account.
        assertEquals(19, activity.gameMode);
        assertEquals(me.id, activity.friendId);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        tap(activity, R.id.copy_clan_button_b); // the own stats by game mode
        assertEquals(20, activity.gameMode);
        // onTeamUpdate.target is iterated as a collection of listeners; once the account screens
        // are gone, none of them may still be an AccountFragment.
        for (Object listener : (java.util.Collection<?>) activity.onTeamUpdate.target) // the account screens left hear nothing
            assertFalse(listener instanceof app.ui2.AccountFragment);
    }

    /**
     * Without a ticket, the daily quests button on the mode 2 screen must send the user to mode
     * 13, the screen signedIn signs in from.
     */
    @Test
    public void screensThatNeedAnAccountOpenSignInFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setMode(2);
        ShadowLooper.idleMainLooper();
        tap(activity, R.id.groupButton); // daily quests
        assertEquals(13, activity.gameMode);
    }

    /**
     * After sign-in the main menu sends the Firebase token and fetches the skin URL base. A pause
     * and resume fetch the base again but must not resend the token, and every request after
     * FacebookLogin must carry the ticket.
     */
    @Test
    public void startAndResumeReachTheAccountServerWithTheTicket() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = signedIn(controller);
        String ticket = activity.settings.loginTicket;
        AccountServer.Account account = server.account(ticket);
        activity.onBackPressed(); // the main menu: the Firebase token and the skin URL base
        // The token on the server and a non-empty extraLabel are both polled, since both are set
        // by background work.
        assertTrue("token not sent", waitFor(() -> account.firebaseToken != null && !activity.settings.extraLabel.isEmpty(), 5000));
        assertEquals(activity.settings.currentFbToken, account.firebaseToken);
        // The sent token is also stored under lastSentFBToken in the activity's preferences, equal
        // to the one the server holds.
        assertEquals(activity.settings.currentFbToken, activity.getPreferences(0).getString("lastSentFBToken", null));
        assertTrue("no skin URL base", waitFor(() -> (server.url() + "/skins/").equals(activity.settings.skinUrlBase), 5000));

        controller.pause().resume();
        // At least three GetSkinURLBase calls are expected by now, while SendFirebaseToken must
        // stay at exactly one across the resume.
        assertTrue(waitFor(() -> count("GetSkinURLBase") >= 3, 5000));
        assertEquals("the token is sent once", 1, count("SendFirebaseToken"));
        // The request log is read under the server's lock, as count does. The flag is set only
        // after a FacebookLogin entry is checked, so that login request is exempt, and each entry
        // logged after it must have a Ticket equal to the sign-in ticket.
        synchronized (server) { // every call after the sign-in carries the ticket
            boolean signedIn = false;
            for (Map.Entry<String, Map<String, String>> request : server.requests) {
                if (signedIn)
                    assertEquals(request.getKey(), ticket, request.getValue().get("Ticket"));
                signedIn |= request.getKey().equals("FacebookLogin");
            }
        }
    }

    /**
     * Counts logged requests of one name under the server's lock, so the log cannot change while
     * it is streamed.
     */
    private int count(String name) {
        synchronized (server) {
            return (int) server.requests.stream().filter(r -> r.getKey().equals(name)).count();
        }
    }

    @Test
    public void anUnknownHostKeepsTheServerAddress() throws Exception {
        // A host name under .invalid cannot resolve, so the skin URL request fails with an
        // unknown-host error.
        System.setProperty("orborous.host", "http://account.host.invalid");
        // Cleared first so the wait can only pass on a failure from this run; String.valueOf turns
        // a still-null value into "null", which never matches.
        AppSession.serverClientId = null;
        Robolectric.buildActivity(MainActivity.class).setup(); // the main menu asks for the skin URL base
        assertTrue("no failure", waitFor(() -> String.valueOf(AppSession.serverClientId).contains("UnknownHost"), 10000));
        // The failure must not make the app switch to its fallback address.
        assertFalse("switched to the fallback address", AppSession.useFallbackHost);
    }
}
