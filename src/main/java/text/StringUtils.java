package text;

/** String joining helpers the original build outlined out of string concatenations. */
public final class StringUtils {
    private StringUtils() {
    }

    /** a followed by b. */
    public static String concat(String a, String b) {
        return a + b;
    }

    /** a, b and c in order. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /** The builder's text followed by b and c. */
    public static String concat(StringBuilder prefix, String b, String c) {
        return prefix.append(b).append(c).toString();
    }
}
