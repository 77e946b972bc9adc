/*
 * Tests the name-colour editor against a local AccountServer. The feature starts locked, a
 * purchase is refused while the account's coins are short, and it unlocks once they are enough.
 * Letters are then coloured, and a preset is saved and loaded back. start points the orborous.host
 * system property at the server and stop puts the earlier value back or clears it. openEditor and
 * buyColours are the two UI steps the test repeats.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.ui2.PatternEditorFragment;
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
public class NameColoursTest {
    AccountServer server;
    String host;
    MainActivity activity;
    AccountServer.Account account;

    @Before
    public void start() throws Exception {
        server = AccountServer.start(0);
        // The earlier property value is saved before it is overwritten, so stop can restore it. A
        // null value makes stop clear the property instead.
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // StoreTest.signIn gives the activity a signed-in account. The test then sets that
        // account's coins directly.
        account = StoreTest.signIn(server, activity);
    }

    @After
    public void stop() {
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    PatternEditorFragment openEditor() {
        // The editor is reached by passing through mode 2 first. The static
        // PatternEditorFragment.mode is set to 1 before switching to 48. Each idle commits the
        // fragment transaction before the lookup by tag.
        activity.setMode(2);
        ShadowLooper.idleMainLooper();
        PatternEditorFragment.mode = 1;
        activity.setMode(48);
        ShadowLooper.idleMainLooper();
        return (PatternEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.D");
    }

    /**
     * Presses the action button and confirms the dialog it opens with the positive button. The
     * idle afterwards lets the result reach the editor.
     */
    void buyColours(PatternEditorFragment editor) {
        editor.actionButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nameColoursStayLockedUntilBoughtWithPlasmaThenColourTheSelectedLettersAndKeepPresets() throws Exception {
        PatternEditorFragment editor = openEditor();
        assertTrue(waitFor(() -> editor.actionButton.isEnabled(), 5000));
        // While locked, countText2 reads 199, the placeholder covers the editor, and the preset
        // button is off. A click on the grid leaves the first letter's colour unchanged.
        assertEquals("199", editor.countText2.getText().toString());
        assertEquals(View.VISIBLE, editor.placeholderView.getVisibility());
        assertFalse(editor.prevButton.isEnabled());
        byte before = activity.settings.playerAliasColors[0];
        editor.gridView.performItemClick(null, 5, 5);
        assertEquals(before, activity.settings.playerAliasColors[0]);

        // Bought with plasma: refused while the balance is short, then the editor unlocks.
        account.coins = 100;
        buyColours(editor);
        // This is a plain half-second wait, since a refusal changes nothing that could be polled.
        // The coins and the placeholder must still be as they were.
        waitFor(() -> false, 500);
        assertEquals(100, account.coins);
        assertEquals(View.VISIBLE, editor.placeholderView.getVisibility());
        account.coins = 500;
        buyColours(editor);
        assertTrue("still locked", waitFor(() -> editor.placeholderView.getVisibility() == View.GONE, 5000));
        // 500 coins less the 199 shown before gives the 301 left after the purchase.
        assertEquals(301, account.coins);
        // A freshly opened editor must also be unlocked, which shows the purchase was kept and not
        // just drawn on the first editor.
        PatternEditorFragment open = openEditor();
        assertTrue("locked again", waitFor(() -> open.placeholderView.getVisibility() == View.GONE, 5000));
        assertTrue(open.prevButton.isEnabled());
        long now = SystemClock.uptimeMillis();
        // A touch at (1, 1) on patternText selects the first letter and sets selectedFlags[0].
        open.patternText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(open.selectedFlags[0]);
        byte colour = (byte) open.gridAdapter.getItem(200);
        // Clicking grid item 200 writes that item's byte as the first letter's colour and clears
        // its selection flag.
        open.gridView.performItemClick(null, 200, 200);
        assertEquals(colour, activity.settings.playerAliasColors[0]);
        assertFalse(open.selectedFlags[0]);

        // Saved as preset 1, coloured over, then preset 1 loaded back.
        open.prevButton.performClick();
        assertTrue(open.primarySpinner.isShown() && open.secondarySpinner.isShown()); // the presets show where they are used
        // Choosing entry 1 of primarySpinner saves the current colours as preset 1, stored at
        // nameColorPresets[0].
        open.primarySpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(colour, activity.settings.nameColorPresets[0][0]);
        open.patternText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The letter is recoloured with item 3, so loading preset 1 has a visible change to undo.
        open.gridView.performItemClick(null, 3, 3);
        assertEquals((byte) open.gridAdapter.getItem(3), activity.settings.playerAliasColors[0]);
        open.nextButton.performClick();
        // After nextButton, entry 1 of secondarySpinner loads preset 1, which brings back the
        // colour taken from item 200.
        open.secondarySpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(colour, activity.settings.playerAliasColors[0]);
    }
}
