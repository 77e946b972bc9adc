// Stand-in for two classes the code names B1.o_2: a UMP form loader factory (AdManager) and DataTransport's EventInternal.Builder (CallbackTask: p code, q name, r payload, s/t ms, u metadata, d() = build).
package B1;

import java.util.Map;

import p0.k_2;
import r2.M_2;
import r2.r_2;

public final class o_2 {
    public Integer p;
    public String q;
    public j1.m_2 r;
    public long s;
    public long t;
    public Map u;

    public o_2() {
    }

    public o_2(k_2 component, M_2 a, M_2 forms, M_2 executor, k_2 form, r_2 controller) {
    }

    public j1.h_2 d() {
        j1.h_2 event = new j1.h_2();
        event.a = q;
        event.b = p;
        event.c = r;
        event.d = s;
        event.e = t;
        if (u != null) {
            event.f = u;
        }
        return event;
    }
}
