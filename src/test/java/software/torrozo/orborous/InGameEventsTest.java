/*
 * Plays an offline game in Robolectric until the player earns a level and an achievement, then
 * checks the toast notices, the HUD's XP, the stored achievement and the sounds, and ends with a
 * daily quest notice. The stored stats start just below both thresholds, so one more dot and a
 * little XP cross them. While waiting, each waitFor poll steers the player toward the nearest dot
 * and then reads the toast titles. toastTitles and steerToNearestDot are helpers that other tests
 * can reuse.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.widget.TextView;
import android.widget.Toast;
import app.client.CacheStats;
import app.client.Cell;
import app.client.Constants;
import app.client.DailyQuestType;
import app.client.GameSession;
import app.client.ItemType;
import app.net.event.DqCompletedEvent;
import dialogs.DialogUtil;
import game.stats.StatsDatabaseHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import progress.XpMath;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class InGameEventsTest {
    /**
     * Toasts without a custom view are skipped, since they have no alertTitle2 to read; titles are
     * kept in the order the toasts were shown.
     */
    static List<String> toastTitles() {
        List<String> titles = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) titles.add(((TextView) toast.getView().findViewById(R.id.alertTitle2)).getText().toString());
        }
        return titles;
    }

    // Tilts the local player towards the nearest dot, as a person steering for food would.
    static boolean steerToNearestDot(MainActivity activity, GameSession session) {
        Cell head = session.getLocalPlayer().getFirstCell();
        // With no head cell there is nothing to steer toward; returning true still lets the
        // waitFor condition go on to check the toasts.
        if (head == null) return true;
        Constants nearest = null;
        // Linear scan for the smallest Euclidean distance from the head; only a strictly smaller
        // distance replaces the current pick, so on a tie the earlier dot wins.
        for (Constants dot : session.obstacles) {
            if (nearest == null || Math.hypot(dot.x - head.x, dot.y - head.y) < Math.hypot(nearest.x - head.x, nearest.y - head.y)) nearest = dot;
        }
        // atan2 gives the direction, and cos and sin turn it into a unit tilt: a dot at dx 3 and
        // dy 4 gives the angle atan2(4, 3) and the tilt (0.6, 0.8).
        double angle = Math.atan2(nearest.y - head.y, nearest.x - head.x);
        activity.gameController.setTilt((float) Math.cos(angle), (float) Math.sin(angle));
        // Always true, so the call can lead the && chain in waitFor and steer once on every poll.
        return true;
    }

    @Test
    public void levelUpAchievementXpAndQuestNoticesShowWithTheirSounds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The local account is one XP short of level 5 and one dot short of the first dot achievement.
        CacheStats records = new CacheStats();
        // One XP below the level 5 threshold, so the first XP gain in the game levels the player
        // up.
        records.totalBytes = XpMath.xpForLevel(5) - 1;
        records.reads = ItemType.TYPE_21.buyPrice - 1;
        // Stores the seeded records for account 1 before the game starts, so the session begins
        // from them.
        new StatsDatabaseHelper(activity, 1).updateStats(null, records);
        ShadowSoundPool sounds = shadowOf(activity.soundPlayer.soundPool);
        // Reports both sounds as loaded to the shadow pool, so that later plays of them can be
        // checked with wasResourcePlayed.
        sounds.notifyResourceLoaded(R.raw.dot, true);
        sounds.notifyResourceLoaded(R.raw.ac_earned, true);

        GameSession session = LocalRecordsTest.startOfflineGame(activity);
        // The world dump reached the client: the dots are where the room has them (bar a few eaten since).
        Constants[] dots = activity.localServer.obstacles;
        // Compares client and server dots index by index on x alone. More than 90% must lie within
        // 0.5, which allows for dots eaten and moved since: with 100 dots, 91 must match.
        assertTrue(waitFor(() -> {
            int same = 0;
            for (int i = 0; i < dots.length; i++) if (Math.abs(dots[i].x - session.obstacles[i].x) < 0.5F) same++;
            return same > dots.length * 0.9;
        }, 2000));
        // The achievement notice title is the localized item name, then " : ", then the item's
        // sellPrice followed by " XP".
        String achievement = DialogUtil.getName(ItemType.TYPE_21, activity.getResources()) + " : " + ItemType.TYPE_21.sellPrice + " XP";
        // Polls for up to 20 s, steering on every poll, until both the achievement title and the
        // level 5 title are among the toasts; on failure the message lists the titles seen.
        assertTrue("notices: " + toastTitles(), waitFor(() -> steerToNearestDot(activity, session)
                && toastTitles().contains(achievement) && toastTitles().contains(activity.getString(R.string.item_level) + " 5"), 20000));
        // The HUD's XP follows the gains, and the local account keeps the achievement.
        assertTrue(waitFor(() -> session.experience >= XpMath.xpForLevel(5), 2000));
        // The achievement must also appear in the labels of the request queue's sequenceCounter,
        // read as CacheStats.
        assertTrue(((CacheStats) activity.settings.requestQueue.sequenceCounter).labels.contains(ItemType.TYPE_21));
        assertTrue(new StatsDatabaseHelper(activity, 1).getAchievements().contains(ItemType.TYPE_21));
        assertTrue(waitFor(() -> sounds.wasResourcePlayed(R.raw.dot) && sounds.wasResourcePlayed(R.raw.ac_earned), 2000));

        // A completed daily quest is announced with its reward.
        session.showEvent(new DqCompletedEvent(DailyQuestType.EAT_DOTS.id), 0, -1);
        ShadowLooper.idleMainLooper();
        assertTrue(toastTitles().contains(activity.getString(R.string.active_quest_header)));
        // The body text of the latest toast holds the quest description and its reward, separated
        // by a newline.
        assertEquals("Eat 500 dots in public games\nReward XP: 250", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alertText2)).getText().toString());
    }
}
