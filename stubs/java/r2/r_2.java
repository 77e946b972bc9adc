// Stand-in for a UMP form controller (obfuscated r2.r_2).
package r2;

public final class r_2 {
    public r_2(M_2 forms, t_2 requests) {
    }
}
