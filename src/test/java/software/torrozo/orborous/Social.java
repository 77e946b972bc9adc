package software.torrozo.orborous;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

/** What the social tests share: a stand-in account server, sign-in as a named account, dialogs, waiting. */
final class Social implements AutoCloseable {
    final AccountServer server;
    final String host = System.getProperty("orborous.host");
    final MainActivity activity;

    Social() throws Exception {
        server = AccountServer.start(0);
        System.setProperty("orborous.host", server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs in the way the account screen's Google button ends: the id token of the local account goes to GoogleLogin. */
    AccountServer.Account signIn(String login) throws Exception {
        String before = activity.settings.loginTicket;
        activity.onConnectionLost.signedIn = true;
        activity.onConnectionLost.googleLogin("local:" + login);
        assertTrue("no ticket for " + login, waitFor(() -> activity.settings.loginTicket != null && !activity.settings.loginTicket.equals(before)));
        return server.account(activity.settings.loginTicket);
    }

    /** Posts a form to the account server as another client would, and returns the reply. */
    JSONObject post(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/account/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs another account in without the app, and returns its ticket. */
    String ticket(String login) throws Exception {
        return post("GoogleLogin", "authToken=local:" + login).getString("Ticket");
    }

    /** Opens a screen by its code (afresh, when it is the one shown) and returns its fragment. */
    <T> T open(int code, String tag) {
        if (activity.gameMode == code) {
            activity.setMode(12); // the options: nothing there asks the server (the main menu may open the check-in)
            ShadowLooper.idleMainLooper();
        }
        activity.setMode(code);
        ShadowLooper.idleMainLooper();
        @SuppressWarnings("unchecked") T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /** Types into the latest dialog's text field (when it has one) and taps its positive button. */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            EditText field = (EditText) shadowOf(dialog).getView();
            field.setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A row of a list adapter as the list would show it. */
    static android.view.View row(android.widget.Adapter adapter, int i, MainActivity activity) {
        return adapter.getView(i, null, new FrameLayout(activity));
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return OfflineGameTest.waitFor(condition, 5000);
    }

    /** Lets the requests queued on the account executor finish and their replies arrive, three rounds deep (a reply may ask again). */
    void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            java.util.concurrent.Future<?> done = activity.onConnectionLost.executor.submit(() -> { });
            assertTrue(waitFor(done::isDone));
            ShadowLooper.idleMainLooper();
        }
    }

    @Override
    public void close() {
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }
}
