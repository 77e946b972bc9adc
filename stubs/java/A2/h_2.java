// Stand-in for Play services' SuccessContinuation as CallbackTask names it (obfuscated A2.h_2): c = then.
package A2;

import app.tasks.PendingTask;

public interface h_2 {
    PendingTask c(Object value);
}
