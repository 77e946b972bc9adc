package software.torrozo.orborous;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.widget.TextView;
import android.widget.Toast;
import app.client.CacheStats;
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
import progress.XpMath;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class InGameEventsTest {
    static List<String> toastTitles() {
        List<String> titles = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) titles.add(((TextView) toast.getView().findViewById(R.id.alertTitle2)).getText().toString());
        }
        return titles;
    }

    @Test
    public void levelUpAchievementXpAndQuestNoticesShowWithTheirSounds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The local account is one XP short of level 5 and one dot short of the first dot achievement.
        CacheStats records = new CacheStats();
        records.totalBytes = XpMath.xpForLevel(5) - 1;
        records.reads = ItemType.TYPE_21.buyPrice - 1;
        new StatsDatabaseHelper(activity, 1).updateStats(null, records);
        ShadowSoundPool sounds = shadowOf(activity.soundPlayer.soundPool);
        sounds.notifyResourceLoaded(R.raw.dot, true);
        sounds.notifyResourceLoaded(R.raw.ac_earned, true);

        GameSession session = LocalRecordsTest.startOfflineGame(activity);
        String achievement = DialogUtil.getName(ItemType.TYPE_21, activity.getResources()) + " : " + ItemType.TYPE_21.sellPrice + " XP";
        assertTrue("notices: " + toastTitles(), waitFor(() -> toastTitles().contains(achievement)
                && toastTitles().contains(activity.getString(R.string.item_level) + " 5"), 15000));
        // The HUD's XP follows the gains, and the local account keeps the achievement.
        assertTrue(waitFor(() -> session.experience >= XpMath.xpForLevel(5), 2000));
        assertTrue(((CacheStats) activity.settings.requestQueue.sequenceCounter).labels.contains(ItemType.TYPE_21));
        assertTrue(new StatsDatabaseHelper(activity, 1).getAchievements().contains(ItemType.TYPE_21));
        assertTrue(waitFor(() -> sounds.wasResourcePlayed(R.raw.dot) && sounds.wasResourcePlayed(R.raw.ac_earned), 2000));

        // A completed daily quest is announced with its reward.
        session.showEvent(new DqCompletedEvent(DailyQuestType.EAT_DOTS.id), 0, -1);
        ShadowLooper.idleMainLooper();
        assertTrue(toastTitles().contains(activity.getString(R.string.active_quest_header)));
    }
}
