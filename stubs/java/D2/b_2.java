// Stand-in for Play services' Tasks (obfuscated D2.b_2): e = forException, f = forResult.
package D2;

import A2.q_2;

public final class b_2 {
    private b_2() {
    }

    public static q_2 e(Exception e) {
        return new q_2(null, e);
    }

    public static q_2 f(Object result) {
        return new q_2(result, null);
    }
}
