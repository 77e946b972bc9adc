/*
 * Starts an offline game, opens its chat with the chat button, sends a line and closes the chat
 * with back, checking the chat's visibility and the button bar at each step.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import software.torrozo.orborous.application.GameChatFragment;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GameChatTest {
    @Test
    public void chatInTheLocalGameOpensSendsShowsTheLineAndCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalRecordsTest.startOfflineGame(activity);
        GameChatFragment chat = activity.chatFragment;
        assertFalse(chat.isVisible());
        activity.chatButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(chat.isVisible());
        // The button bar is hidden while the chat is open.
        assertEquals(View.GONE, activity.buttonBar.getVisibility());

        chat.inputField.setText("hello bots");
        chat.sendButton.performClick();
        // The input is cleared at once, while the line reaches the adapter later.
        assertEquals("", chat.inputField.getText().toString());
        assertTrue("line not shown", waitFor(() -> chat.adapter.getCount() == 1, 3000));
        assertTrue(chat.adapter.getItem(0).toString().contains("hello bots"));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(chat.isVisible());
        // Back closes only the chat: the activity stays in game mode 11 and shows the bar again.
        assertEquals(11, activity.gameMode);
        assertEquals(View.VISIBLE, activity.buttonBar.getVisibility());
    }
}
