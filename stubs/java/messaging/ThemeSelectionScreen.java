// Stand-in for a Firebase Messaging service holder (renamed messaging.ThemeSelectionScreen): resultSource.
package messaging;

import tasks.TaskSource;

public class ThemeSelectionScreen {
    public final TaskSource resultSource = new TaskSource();
}
