// Stand-in for a UMP form request part (obfuscated r2.t_2).
package r2;

public final class t_2 {
    public t_2(p0.k_2 component, M_2 forms, M_2 a, f b, n handler, M_2 executor) {
    }
}
