// Stand-in for Firebase Messaging's WakeLockHolder (renamed messaging.IntentHelper): complete = release the intent's wake lock (none here).
package messaging;

import android.content.Intent;

public final class IntentHelper {
    private IntentHelper() {
    }

    public static void complete(Intent intent) {
    }
}
