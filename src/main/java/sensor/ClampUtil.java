package sensor;

import android.content.res.Resources;

import app.client.DailyQuestType;

/**
 * Display text of a daily quest: string quest_&lt;name&gt; formatted with the quest's target, or the
 * quest's name and target when the resource is missing.
 */
public final class ClampUtil {
    private ClampUtil() {
    }

    public static String getQuestText(DailyQuestType quest, Resources resources) {
        int id = resources.getIdentifier("quest_" + quest.name().toLowerCase(java.util.Locale.ROOT), "string", "software.torrozo.orborous");
        return id != 0 ? resources.getString(id, quest.target) : quest.name() + " " + quest.target;
    }
}
