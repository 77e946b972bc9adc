// Stand-in for Play Billing's BillingFlowParams.Builder (obfuscated A0.c): p = obfuscated account id, q = product details params, r = subscription update params, f() = build.
package A0;

import java.util.ArrayList;

import C0.d;
import C1.F0;

public final class c {
    public String p;
    public ArrayList q;
    public d r;

    public F0 f() {
        if (q == null || q.isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        return new F0(p, q);
    }
}
