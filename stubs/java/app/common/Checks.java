// Stand-in for Google Mobile Ads' precondition helper (renamed app.common.Checks): notNull.
package app.common;

public final class Checks {
    private Checks() {
    }

    public static Object notNull(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
        return o;
    }
}
