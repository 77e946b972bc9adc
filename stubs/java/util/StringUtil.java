// Stand-in for an R8-outlined string helper of the Facebook SDK (renamed util.StringUtil): build = append the number and the suffix.
package util;

public final class StringUtil {
    private StringUtil() {
    }

    public static String build(StringBuilder sb, int number, String suffix) {
        return sb.append(number).append(suffix).toString();
    }
}
