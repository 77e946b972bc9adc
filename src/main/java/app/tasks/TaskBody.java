/*
 * Work run against a PendingTask that returns a value or throws IOException.
 */
package app.tasks;

import java.io.IOException;

public interface TaskBody {
    Object execute2(PendingTask task) throws IOException;
}
