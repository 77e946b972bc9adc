package software.torrozo.orborous;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.torrozo.orborous.application.MainActivity;

/**
 * The start: runs MainActivity under Robolectric as its host would, prints the visible screen after each
 * step and takes commands from standard input (or from the file named by -Dplay.script):
 * tap ID|TEXT (ID#N: the Nth such view, as a button in a list's rows), type ID TEXT, pick ID INDEX, item ID INDEX (tap a list's row), back, wait MS, quit (a disabled view takes no tap or pick). While a dialog shows, commands act on
 * it and its views are printed ("type - TEXT" types into its first field); a new toast is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    public static void main(String[] args) {
        // No run calls the hosts the code names: orborous.host points them at the stand-in account server here.
        // Given both orborous.host and orborous.gameport, the start plays on the servers already there (another start's) and starts none.
        if (System.getProperty("orborous.host") == null || System.getProperty("orborous.gameport") == null) {
            try {
                server.AccountServer accounts = server.AccountServer.start(0);
                System.setProperty("orborous.host", System.getProperty("orborous.host", accounts.url()));
                // The stand-in game server answers on the port the lobby picks (orborous.gameport and the next one).
                System.setProperty("orborous.gameport", String.valueOf(server.GameServer.start(Integer.getInteger("orborous.gameport", 0), accounts).port()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot start the stand-in servers", e);
            }
        }
        System.out.println("servers: -Dorborous.host=" + System.getProperty("orborous.host") + " -Dorborous.gameport=" + System.getProperty("orborous.gameport"));
        JUnitCore core = new JUnitCore();
        core.addListener(new org.junit.internal.TextListener(System.out));
        System.exit(core.run(Play.class).wasSuccessful() ? 0 : 1);
    }

    static String idName(View v) {
        return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + idName(v) + " " + v.getClass().getSimpleName() + text + (v.isEnabled() ? "" : " (disabled)"));
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getChildCount(); i++) dump(list.getChildAt(i), indent + "  ");
        }
    }

    /** The shown view with the id name or text key; "KEY#N" names the Nth of them in the dump's order (a list's rows). */
    static View find(View v, String key) {
        java.util.List<View> found = new java.util.ArrayList<>();
        boolean numbered = key.matches(".*#\\d+");
        int n = numbered ? Integer.parseInt(key.substring(key.lastIndexOf('#') + 1)) : 1;
        collect(v, numbered ? key.substring(0, key.lastIndexOf('#')) : key, found);
        return n >= 1 && found.size() >= n ? found.get(n - 1) : null;
    }

    static void collect(View v, String key, java.util.List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID && idName(v).equals(key) || v instanceof TextView && ((TextView) v).getText().toString().equals(key)) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), key, found);
    }

    /** The showing dialog's views, else the activity's. */
    static View root(MainActivity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    static EditText firstField(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstField(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void play() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String script = System.getProperty("play.script");
        BufferedReader in = new BufferedReader(script == null ? new InputStreamReader(System.in) : new FileReader(script));
        View root = activity.getWindow().getDecorView();
        int toasts = 0;
        dump(root, "");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 3);
            System.out.println("> " + line);
            try {
                switch (words[0]) {
                    case "tap": {
                        View v = find(root, line.trim().substring(4));
                        if (v == null) System.out.println("no such view");
                        else if (!v.isEnabled()) System.out.println("disabled: not tapped");
                        else v.performClick();
                        break;
                    }
                    case "type": {
                        View v = words[1].equals("-") ? firstField(root) : find(root, words[1]);
                        if (v instanceof EditText) ((EditText) v).setText(words.length > 2 ? words[2] : "");
                        else System.out.println("no such field");
                        break;
                    }
                    case "pick": {
                        View v = find(root, words[1]);
                        if (v instanceof AdapterView && !v.isEnabled()) System.out.println("disabled: not picked");
                        else if (v instanceof AdapterView) ((AdapterView<?>) v).setSelection(Integer.parseInt(words[2]));
                        else System.out.println("no such list");
                        break;
                    }
                    case "item": {
                        // A tap on a list's row: the row's own click, else the list's item click.
                        View v = find(root, words[1]);
                        int position = words.length > 2 ? Integer.parseInt(words[2]) : -1;
                        View row = v instanceof AdapterView ? ((AdapterView<?>) v).getChildAt(position - ((AdapterView<?>) v).getFirstVisiblePosition()) : null;
                        if (row == null) System.out.println("no such row");
                        else if (!v.isEnabled() || !row.isEnabled()) System.out.println("disabled: not tapped");
                        else if (!row.performClick()) ((AdapterView<?>) v).performItemClick(row, position, ((AdapterView<?>) v).getItemIdAtPosition(position));
                        break;
                    }
                    case "back":
                        activity.onBackPressed();
                        break;
                    case "wait":
                        ShadowLooper.idleMainLooper(Long.parseLong(words[1]), java.util.concurrent.TimeUnit.MILLISECONDS);
                        Thread.sleep(Math.min(Long.parseLong(words[1]), 2000));
                        break;
                    default:
                        System.out.println("commands: tap ID|TEXT, type ID TEXT, pick ID INDEX, item ID INDEX, back, wait MS, quit");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            // The host hands the sign-in stand-in's intent (it carries its own result) back as the activity result.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.intent.hasExtra("googleSignInAccount"))
                org.robolectric.Shadows.shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, started.intent);
            ShadowLooper.idleMainLooper();
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                System.out.println("toast: " + (toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : ""));
                if (toast.getView() != null) dump(toast.getView(), "  ");
            }
            root = root(activity);
            dump(root, "");
        }
        controller.pause().stop().destroy();
    }
}
