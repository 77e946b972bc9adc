// Stand-in for UMP's consent form holder (obfuscated r2.m_2): a = form factory provider, b = the loaded form, never set (no form is available).
package r2;

import java.util.concurrent.atomic.AtomicReference;

public final class m_2 {
    public final M_2 a;
    public final AtomicReference b = new AtomicReference();

    public m_2(d component) {
        this.a = new M_2(new e_2(component));
    }
}
