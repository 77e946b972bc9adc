/*
 * Declares one method that returns the configuration as a PendingTask.
 */
package app.parcel;

import app.tasks.PendingTask;

public interface ConfigProvider {
    PendingTask getConfig();
}
