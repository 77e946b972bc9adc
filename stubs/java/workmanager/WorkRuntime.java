// Stand-in for WorkManager's WorkManagerImpl (renamed workmanager.WorkRuntime): database.specDao().find = no work spec here.
package workmanager;

import android.content.Context;

import workspec.WorkEntry;

public class WorkRuntime {
    private static final WorkRuntime INSTANCE = new WorkRuntime();

    public final Database database = new Database();

    public static WorkRuntime getInstance(Context context) {
        return INSTANCE;
    }

    /** WorkDatabase. */
    public static final class Database {
        public SpecDao specDao() {
            return id -> null;
        }
    }

    /** WorkSpecDao: find = getWorkSpec. */
    public interface SpecDao {
        WorkEntry find(String id);
    }
}
