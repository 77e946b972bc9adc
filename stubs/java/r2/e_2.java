// Stand-in for UMP's consent form factory (obfuscated r2.e_2): a = its component.
package r2;

public final class e_2 {
    public final d a;

    public e_2(d component) {
        this.a = component;
    }
}
