// Stand-in for WorkManager's SystemForegroundService (WorkManager is not served here): t = its notification manager.
package androidx.work.impl.foreground;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    public NotificationManager t;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
