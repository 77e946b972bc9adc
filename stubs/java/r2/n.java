// Stand-in for UMP's form loader holder (obfuscated r2.n): q = the loader provider, b_3 = the loader.
package r2;

public final class n {
    public M_2 q;

    public Object b_3() {
        return new k_2();
    }
}
