/*
 * Robolectric tests of the Google sign-in on the account screen (mode 13). The orborous.host
 * system property is pointed at the server under test before the activity is built, and it is
 * restored afterwards. The first test runs a local AccountServer, clicks the Google button,
 * returns the started intent as a successful result and polls until a login ticket arrives. It
 * then checks that the server knows the ticket and that settings, account id and status text
 * agree. The second test points at a port nobody serves and expects an error dialog whose retry
 * button toasts the ConnectException.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    @Test
    public void googleSignInOnTheAccountScreenGetsATicketFromTheAccountServer() throws Exception {
        // Port 0 lets the system pick a free port.
        AccountServer server = AccountServer.start(0);
        String host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.setMode(13); // the account screen
            ShadowLooper.idleMainLooper();
            android.view.View google = activity.findViewById(R.id.google_button);
            assertTrue("the sign-in button is not shown", google.isShown());
            google.performClick();
            // Answers the sign-in activity the button started with RESULT_OK, reusing that
            // activity's own intent as the result data.
            Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(i, Activity.RESULT_OK, i);
            // Polls for up to 200 × 25 ms = 5 s, running posted UI work on each turn, until the
            // ticket is stored.
            for (int n = 0; n < 200 && activity.settings.loginTicket == null; n++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            AccountServer.Account account = server.account(activity.settings.loginTicket);
            assertNotNull("no ticket issued by the server: " + activity.settings.loginTicket, account);
            assertEquals("player", account.name);
            assertEquals(account.name, activity.settings.accountName);
            assertEquals(account.id, activity.onConnectionLost.getAccountId());
            String status = ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
            assertTrue(status, status.contains("player") && status.contains("ID: " + account.id));
        } finally {
            // Restores the host property so later tests in the same JVM see their old value.
            if (host == null) System.clearProperty("orborous.host");
            else System.setProperty("orborous.host", host);
            // Stopped in finally, so it also stops when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void aFailedSignInOffersRetryWithTheErrorsDetail() throws Exception {
        String host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", "http://127.0.0.1:9"); // nothing listens
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.setMode(13);
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.google_button).performClick();
            Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Cleared before the result arrives, so the wait below only sees a dialog raised by
            // this sign-in failure.
            dialogs.DialogUtil.currentDialog = null;
            shadowOf(activity).receiveResult(i, Activity.RESULT_OK, i);
            assertTrue("no error dialog", OfflineGameTest.waitFor(() -> dialogs.DialogUtil.currentDialog != null, 5000));
            // The dialog's view is the retry button itself.
            android.widget.Button retry = (android.widget.Button) shadowOf((android.app.AlertDialog) dialogs.DialogUtil.currentDialog).getView();
            assertEquals(activity.getString(R.string.retry), retry.getText().toString());
            retry.performClick();
            assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        } finally {
            if (host == null) System.clearProperty("orborous.host");
            else System.setProperty("orborous.host", host);
        }
    }
}
