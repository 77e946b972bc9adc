// Stand-in for UMP's ConsentInformation (obfuscated r2.Q_2): a() = consent status, always 1 (NOT_REQUIRED); b = its component, d = lock, e = update requested.
package r2;

public final class Q_2 {
    public final d b;
    public final Object d = new Object();
    public boolean e;

    public Q_2(d component) {
        this.b = component;
    }

    public int a() {
        return 1;
    }
}
