/*
 * Immutable holder for two ints, both set in the constructor.
 */
package ads;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int f, int s) {
        first = f;
        second = s;
    }
}
