// Stand-in for Play Billing's bundled ImmutableList (obfuscated e_2): p = copyOf.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class e_2 {
    private e_2() {
    }

    public static List p(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
