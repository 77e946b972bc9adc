// Stand-in for WorkManager's WorkConstraintsTracker (renamed constraints.ConstraintChecker): every constraint counts as met.
package constraints;

import android.content.Context;

import java.util.List;

public class ConstraintChecker {
    public ConstraintChecker(Context context, Object taskExecutor, Object callback) {
    }

    public void setEntries(List entries) {
    }

    public boolean allMet(String workSpecId) {
        return true;
    }
}
