/*
 * Exercises the avatar editor (mode 40): picking a gallery image after a permission grant, taking
 * a Google account photo, and taking the default image. Each image lands in the screen's
 * sourceBitmap, is scaled by the zoom seek bar and moved by arrow buttons; saving writes a 256x256
 * image file into the app's files and sets GameView's static bitmaps. A local account server is
 * started for each test with orborous.host pointing at it, and stop clears the static GameView
 * bitmaps so one test's avatar does not reach the next.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.ui2.AvatarFragment;
import app.ui2.AvatarSkinFragment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;
import software.torrozo.orborous.views.GameView;

@RunWith(RobolectricTestRunner.class)
public class CustomAvatarTest {
    AccountServer server;
    String host;

    @Before
    public void start() throws Exception {
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
    }

    @After
    public void stop() {
        GameView.backgroundBitmap = null;
        GameView.gridBitmap = null;
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    @Test
    public void aGalleryImageIsPickedWithPermissionZoomedAndSavedTo256x256() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setMode(18);
        ShadowLooper.idleMainLooper();
        AvatarSkinFragment avatars = (AvatarSkinFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.l");
        avatars.orbCheckBox.performClick(); // use a custom image as avatar 1
        assertTrue(activity.settings.useCustomAvatar);
        // refreshAvatarViews is called directly so the avatar view reflects the checkbox before
        // its visibility is checked.
        avatars.refreshAvatarViews();
        assertEquals(View.VISIBLE, avatars.orbAvatarView.getVisibility());
        avatars.orbAvatarView.performClick();
        // The editor opens asynchronously; gameMode 40 marks its arrival.
        assertTrue(waitFor(() -> activity.gameMode == 40, 2000));
        AvatarFragment screen = (AvatarFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.I");

        // Picking asks for the media permission first; granted, the gallery opens.
        screen.pickImageButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        shadowOf(activity).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The result 0 is PackageManager.PERMISSION_GRANTED, passed in by hand as the system would
        // after its dialog; only then does the pick intent start.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 400x300 PNG is served from a content URI through the shadow content resolver, so the
        // screen decodes a real image of known size; its width of 400 shows the source is held at
        // full size until saving.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 140, 200));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.sourceBitmap);
        assertEquals(400, screen.sourceBitmap.getWidth());
        assertTrue(screen.sourceChanged);

        // The seek bar at 100 maps to a 4x zoom.
        screen.zoomSeekBar.setProgress(100);
        assertEquals(4.0f, screen.zoomScale, 0.001f);

        // Saved to avatar 1 only: a 256x256 image, stored and shown in the game.
        screen.removeButton.performClick();
        // The slot dialog's negative button picks avatar 1; from the 400x300 source the saved
        // image must be 256x256, set as GameView.backgroundBitmap, distinct from the grid bitmap,
        // and written to LOCAL_CUSTOM_SKIN_0.
        AlertDialog slots = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        slots.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(GameView.backgroundBitmap);
        assertEquals(256, GameView.backgroundBitmap.getWidth());
        assertEquals(256, GameView.backgroundBitmap.getHeight());
        assertNotSame(GameView.backgroundBitmap, GameView.gridBitmap);
        // Avatar 1's custom skin id is 0, matching the file's _0 suffix.
        assertEquals(0, activity.settings.customSkin1Id);
        File saved = new File(activity.getFilesDir(), "LOCAL_CUSTOM_SKIN_0");
        assertTrue(saved.exists());
        assertEquals(256, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // Loading slot 0 back through the settings also yields a 256-pixel-high image.
        assertEquals(256, activity.settings.loadCustomSkin(activity, 0).getHeight());
    }

    @Test
    public void useCustomTakesTheGoogleAccountsPhotoAfterSignInAndSavesItAsAvatar1() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setMode(13); // the account screen
        ShadowLooper.idleMainLooper();
        // The sign-in intent is answered with itself as the result; the test then waits up to 5
        // seconds for the account server's ticket.
        activity.findViewById(R.id.google_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertTrue(waitFor(() -> activity.settings.loginTicket != null, 5000));

        activity.setMode(40);
        ShadowLooper.idleMainLooper();
        AvatarFragment screen = (AvatarFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.I");
        screen.useCustomButton.performClick();
        // The account's photo, loaded from its URL at 256x256, replaces the 32x32 placeholder.
        assertTrue(waitFor(() -> screen.sourceBitmap.getWidth() == 256, 3000));

        // Zoomed in, then moved right with the arrow.
        screen.zoomSeekBar.setProgress(100);
        // A touch down then up on the right arrow moves the zoomed image, which must raise
        // normalizedX above 0.
        long now = SystemClock.uptimeMillis();
        screen.moveRightButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        screen.moveRightButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(screen.normalizedX > 0);

        screen.removeButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "LOCAL_CUSTOM_SKIN_0").getPath());
        assertEquals(256, saved.getWidth());
        assertEquals(256, saved.getHeight());
    }

    @Test
    public void theDefaultAvatarIsTakenAt256x256WhileThePickButtonsWait() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setMode(40);
        ShadowLooper.idleMainLooper();
        AvatarFragment screen = (AvatarFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.I");
        // While the default image loads, both pick buttons stay disabled; the image then arrives
        // at 256x256 and marks the source as changed.
        screen.useDefaultButton.performClick();
        assertTrue(!screen.pickImageButton.isEnabled() && !screen.useCustomButton.isEnabled());
        assertTrue(waitFor(() -> screen.sourceBitmap != null && screen.sourceBitmap.getWidth() == 256, 3000));
        assertTrue(screen.sourceChanged);
    }
}
