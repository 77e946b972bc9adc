// Stand-in for a UMP form factory part (obfuscated r2.h_2).
package r2;

public final class h_2 {
    public h_2(p0.k_2 component, int kind) {
    }
}
