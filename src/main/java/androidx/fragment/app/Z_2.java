package androidx.fragment.app;

/**
 * Ordinal helper for the game's int-coded enums and screen numbers (values start at 1).
 */
public final class Z_2 {
    public static int f(int value) {
        return value - 1;
    }
}
