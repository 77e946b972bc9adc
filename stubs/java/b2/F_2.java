// Stand-in for Play services' Preconditions / ApiExceptionUtil (obfuscated b2.F_2): a = checkArgument, d = checkMainThread, e = checkNotEmpty, i = checkNotNull, n = fromStatus.
package b2;

import android.os.Looper;

import com.google.android.gms.common.api.Status;

public final class F_2 {
    private F_2() {
    }

    public static void a(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static String e(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return s;
    }

    public static Object i(Object o) {
        if (o == null) {
            throw new NullPointerException("null reference");
        }
        return o;
    }

    /**
     * Always a plain ApiException here; Play services returns ResolvableApiException when the
     * status has a resolution.
     */
    public static Z1.d n(Status status) {
        return new Z1.d(status);
    }
}
