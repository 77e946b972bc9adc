// Stand-in for Play services' telemetry service proxy (renamed telemetry.TelemetryService).
package telemetry;

import android.os.IBinder;

import com.google.android.gms.internal.ads.S5;

public class TelemetryService extends S5 {
    public TelemetryService(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
