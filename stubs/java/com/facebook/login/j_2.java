// Stand-in for the Facebook SDK's DeviceAuthDialog (obfuscated login.j_2): W0 = build its view, t0 = its dialog, I0 = the pending request, d1 = start a request.
package com.facebook.login;

import android.app.Dialog;
import android.view.View;

public class j_2 {
    public Dialog t0;
    public q_2 I0;

    public View W0(boolean waitingForCode) {
        return null;
    }

    public void d1(q_2 request) {
    }
}
