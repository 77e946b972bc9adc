// Stand-in for UMP's consent component (obfuscated r2.d): c = the one per app; its providers hold the consent information (t, v) and the form parts. Consent is not required here, so no update or form ever runs.
package r2;

import android.content.Context;

public final class d {
    private static d instance;

    public final p0.k_2 q;
    public final Object r = new M_2(null);
    public final M_2 s = new M_2(null);
    public final M_2 t;
    public final M_2 u = new M_2(null);
    public final M_2 v;
    public final f w = new f();

    private d(Context context) {
        q = new p0.k_2(context);
        v = new M_2(new Q_2(this));
        t = new M_2(new m_2(this));
    }

    public static synchronized d c(Context context) {
        if (instance == null) {
            instance = new d(context.getApplicationContext());
        }
        return instance;
    }
}
