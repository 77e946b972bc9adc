/*
 * Checks that the game room's screenshot button raises gameView.screenshotRequested and that the
 * next drawn frame writes the image. An offline game is started, Back leads to mode 7, and the
 * file under the app's Screenshots folder is confirmed absent. After the tap, a GameRenderer frame
 * is drawn on the test thread.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.graphics.BitmapFactory;
import app.render.GameRenderer;
import app.ui2.GameRoomFragment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    @Test
    public void screenshotButtonSavesTheNextFrameToTheAppsFiles() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalRecordsTest.startOfflineGame(activity);
        activity.onBackPressed();
        assertTrue(waitFor(() -> activity.gameMode == 7, 2000));
        File file = new File(activity.getFilesDir(), "Screenshots/orborous_screenshot.png");
        assertFalse(file.exists());

        ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).screenshotButton.performClick();
        assertTrue(activity.gameView.screenshotRequested);
        // The GL thread's next frame takes it.
        new GameRenderer(activity.gameView).onDrawFrame(null);
        assertFalse(activity.gameView.screenshotRequested);
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
    }
}
