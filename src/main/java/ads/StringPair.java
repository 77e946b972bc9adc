/*
 * Mutable holder for two strings; both fields start null.
 */
package ads;

public final class StringPair {
    public String first;
    public String second;
}
