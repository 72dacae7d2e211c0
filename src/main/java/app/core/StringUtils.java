/*
 * Appends three strings to the caller's builder and returns its whole content, including any
 * earlier text.
 */
package app.core;

public final class StringUtils {
    public static String joinStrings(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }
}
