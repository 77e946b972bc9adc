// Stand-in for a UMP form loader factory (obfuscated B1.o_2).
package B1;

import p0.k_2;
import r2.M_2;
import r2.r_2;

public final class o_2 {
    public o_2(k_2 component, M_2 a, M_2 forms, M_2 executor, k_2 form, r_2 controller) {
    }
}
