package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import ads.SkinStatus;
import ads.WebpDecoder;
import app.ui2.AvatarFragment;
import app.ui2.AvatarSkinFragment;
import app.ui2.CoinShopFragment;
import app.ui2.ImageShareFragment;
import app.ui2.SkinsFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;
import software.torrozo.orborous.views.GameView;

@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    AccountServer server;
    String host;

    @Before
    public void start() throws Exception {
        // Test purchases are static, so they are cleared both before and after each test.
        C0.b_2.testPurchases.clear();
        server = AccountServer.start(0);
        // The earlier value is kept so stop can put it back, or clear the property if none was
        // set.
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
    }

    @After
    public void stop() {
        C0.b_2.testPurchases.clear();
        GameView.backgroundBitmap = null;
        // Tests lower this static limit, so it is reset to 16384 for the next test.
        WebpDecoder.bufferSize = 16384;
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    static Bitmap picture(boolean noise) {
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same noise every run; a random colour per pixel compresses
        // poorly, while the smooth gradient (channel values up to 254) compresses well, which the
        // size-limit test relies on.
        Random random = new Random(7);
        for (int y = 0; y < 128; y++)
            for (int x = 0; x < 128; x++)
                b.setPixel(x, y, noise ? Color.argb(255, random.nextInt(256), random.nextInt(256), 255) : Color.rgb(x * 2, y * 2, 90));
        return b;
    }

    static byte[] webp(ImageShareFragment share) {
        byte[] bytes = Base64.decode(share.encodedImage, Base64.DEFAULT);
        // A WebP file is a RIFF container: bytes 0-3 read RIFF and bytes 8-11 read WEBP, with the
        // chunk size in between.
        assertEquals("RIFF", new String(bytes, 0, 4));
        assertEquals("WEBP", new String(bytes, 8, 4));
        return bytes;
    }

    <T> T shown(MainActivity activity, String tag) {
        // Idling first lets pending fragment transactions commit, so the lookup finds the screen
        // just opened.
        ShadowLooper.idleMainLooper();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    SkinsFragment openSkins(MainActivity activity) throws Exception {
        // Passing through mode 2 makes 49 open a new SkinsFragment that loads the list again; the
        // wait ends once uploadedCount reads 2000 and slot index 19 has a status.
        activity.setMode(2);
        activity.setMode(49);
        SkinsFragment skins = shown(activity, SkinsFragment.TAG);
        assertTrue(waitFor(() -> skins.uploadedCount == 2000 && skins.statuses[19] != null, 5000));
        return skins;
    }

    @Test
    public void theAvatarIsUploadedAsAWebpSkinForCoinsThenListedMovedAndUsed() throws Exception {
        GameView.backgroundBitmap = picture(false); // the custom avatar saved before
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account account = StoreTest.signIn(server, activity);
        // Coins are read before the test purchase, so each expectation is relative: +10000 after
        // buying, then -2000 for the upload (start + 8000).
        long start = account.coins;
        StoreTest.testPurchase("10000_coins", "t-pack", "sig");
        activity.setMode(29);
        CoinShopFragment shop = shown(activity, "T3.o");
        assertTrue(waitFor(() -> shop.buy10000Button.isEnabled(), 3000));
        shop.buy10000Button.performClick();
        assertTrue(waitFor(() -> account.coins == start + 10000, 5000));

        // Avatars, the custom avatar 1, its editor, then the uploaded skins.
        activity.setMode(18);
        AvatarSkinFragment avatars = shown(activity, "T3.l");
        avatars.orbCheckBox.performClick();
        avatars.refreshAvatarViews();
        avatars.orbAvatarView.performClick();
        AvatarFragment editor = shown(activity, "T3.I");
        editor.helpButton.performClick();
        SkinsFragment skins = shown(activity, SkinsFragment.TAG);
        assertTrue(waitFor(() -> skins.uploadedCount == 2000 && skins.buyButtons[0].isEnabled() && skins.statuses[0] != null, 5000));
        assertEquals("2,000", skins.countLabels[0].getText().toString());
        assertEquals(SkinStatus.UNUSED, skins.statuses[0]);

        skins.buyButtons[0].performClick();
        ImageShareFragment share = shown(activity, "T3.b1");
        assertTrue(share.shareButton.isEnabled());
        // At full quality the gradient picture fits within bufferSize, so the quality label reads
        // 100%.
        assertTrue(webp(share).length <= WebpDecoder.bufferSize);
        assertEquals(activity.getString(R.string.label_share_quality) + " 100%", share.qualityText.getText().toString());
        share.shareButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("2,000"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("not uploaded", waitFor(() -> account.coins == start + 8000 && activity.gameMode == 49, 5000));

        SkinsFragment listed = openSkins(activity);
        int id = listed.skinIds[0];
        assertNotEquals(0, id);
        assertEquals(SkinStatus.APPROVED, listed.statuses[0]);
        assertTrue(listed.selectButtons[0].isEnabled());

        // Move slot 1 to slot 3.
        listed.editButtons[0].performClick();
        AlertDialog move = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The move dialog's view is the slot field; "3" is a 1-based slot, so afterwards index 2
        // holds the skin and index 0 is empty.
        EditText slot = (EditText) shadowOf(move).getView();
        slot.setText("3");
        move.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A predicate that never holds turns waitFor into a plain 500 ms wait for the move
        // request.
        waitFor(() -> false, 500);
        SkinsFragment moved = openSkins(activity);
        assertEquals(0, moved.skinIds[0]);
        assertEquals(id, moved.skinIds[2]);

        // Use it as the avatar.
        moved.selectButtons[2].performClick();
        // Choosing a skin makes its server id the activity's avatarIndex.
        assertEquals(id, activity.avatarIndex);
    }

    @Test
    public void aClanMemberUploadsASkinIntoTheClansSlotsAndUsesIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account account = StoreTest.signIn(server, activity);
        LeaderboardTest.joinClan(server, LeaderboardTest.ticket(server, "ann"), "Reds"); // ann leads the clan
        // The signed-in player joins after ann, as a plain member.
        LeaderboardTest.joinClan(server, activity.settings.loginTicket, "Reds");
        synchronized (server) {
            // 6000 coins less the clan slot's 5000 upload price leaves the 1000 awaited after the
            // upload.
            account.coins = 6000;
        }
        activity.avatarBitmap = picture(false);
        SkinsFragment.mode = 2; // the clan's slots
        try {
            activity.setMode(49);
            SkinsFragment skins = shown(activity, SkinsFragment.TAG);
            assertTrue(waitFor(() -> skins.uploadedCount == 5000 && skins.buyButtons[0].isEnabled() && skins.statuses[0] == SkinStatus.UNUSED, 5000));
            skins.buyButtons[0].performClick();
            ImageShareFragment share = shown(activity, "T3.b1");
            share.shareButton.performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue("not uploaded", waitFor(() -> account.coins == 1000 && activity.gameMode == 49, 5000));

            activity.setMode(2);
            activity.setMode(49);
            SkinsFragment listed = shown(activity, SkinsFragment.TAG);
            assertTrue(waitFor(() -> listed.skinIds[0] != 0 && listed.statuses[0] == SkinStatus.APPROVED, 5000));
            listed.selectButtons[0].performClick();
            assertEquals(listed.skinIds[0], activity.avatarIndex);
        } finally {
            // Restored even when an assertion fails, since the static value would otherwise carry
            // into later tests.
            SkinsFragment.mode = 1;
        }
    }

    @Test
    public void theWebpFitsTheSizeLimitAndTheSkinCacheStartsWithAtMostFifty() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "neb_skin_cache");
        cache.mkdirs();
        Bitmap small = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Sixty tiny cached skins, ten more than the startup cache holds; the activity starts with
        // 50 of them in responseHandler.target.
        for (int id = 1; id <= 60; id++)
            try (FileOutputStream out = new FileOutputStream(new File(cache, "" + id))) {
                small.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(50, ((LinkedList) activity.responseHandler.target).size());

        // As a skin slot's upload tap opens it: a noisy avatar does not fit at full quality, a lower one is taken.
        Bundle upload = new Bundle();
        // The bundle carries what a slot's upload tap sets: a 2000-coin price, slot index 0 and
        // MODE 0.
        upload.putLong("price", 2000);
        upload.putInt("index", 0);
        upload.putInt("MODE", 0);
        activity.avatarBitmap = picture(true);
        activity.detailArguments = upload;
        activity.setMode(50);
        ImageShareFragment share = shown(activity, "T3.b1");
        int size = webp(share).length;
        String quality = share.qualityText.getText().toString();
        // The noisy picture does not fit 16384 bytes at 100%, yet it lands above 8000 bytes, so a
        // lower quality was chosen rather than a tiny image.
        assertTrue(size + " bytes", size <= 16384 && size > 8000);
        // Keeps only the label's digits; for example, a label ending in 85% gives 85.
        int q = Integer.parseInt(quality.replaceAll("\\D", ""));
        assertTrue(quality, q < 100 && q > 0);
        assertTrue(share.shareButton.isEnabled());

        // A limit no quality meets: the encode error, nothing to share. The main menu's reply to its
        // GetSkinURLBase (which sets the limit) comes first.
        WebpDecoder.bufferSize = 0;
        // Zero marks the limit as unset; the main menu's reply sets it again, and waiting for that
        // reply keeps it from overwriting the 100 set next.
        activity.setMode(2);
        assertTrue(waitFor(() -> WebpDecoder.bufferSize != 0, 5000));
        WebpDecoder.bufferSize = 100;
        activity.detailArguments = upload;
        activity.setMode(50);
        ImageShareFragment none = shown(activity, "T3.b1");
        // At a 100-byte limit no quality fits, so the share button stays disabled and an
        // insufficient-memory dialog is among those shown.
        assertFalse(none.shareButton.isEnabled());
        // Among the dialogs shown (the main menu's failed requests to the absent server may show theirs later).
        assertTrue(ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && activity.getString(R.string.title_insufficient_memory).equals(shadowOf((AlertDialog) d).getTitle().toString())));
    }
}
