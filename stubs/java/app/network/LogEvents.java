// Stand-in for Play Billing's logging helper (renamed app.network.LogEvents): create = a billing log event.
package app.network;

import C0.f;

public final class LogEvents {
    private LogEvents() {
    }

    public static Object create(int type, int reason, f result) {
        return type + ":" + reason + ":" + result.b;
    }
}
