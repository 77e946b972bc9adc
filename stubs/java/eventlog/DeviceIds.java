// Stand-in for the Facebook SDK's anonymous device id helper (renamed eventlog.DeviceIds).
package eventlog;

import android.content.Context;

import java.util.UUID;

public final class DeviceIds {
    private static final String ID = "XZ" + UUID.randomUUID();

    private DeviceIds() {
    }

    public static String anonymousDeviceId(Context context) {
        return ID;
    }
}
