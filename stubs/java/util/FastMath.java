// Stand-in for androidx.core's Preconditions (renamed util.FastMath): checkNotNull.
package util;

public final class FastMath {
    private FastMath() {
    }

    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
