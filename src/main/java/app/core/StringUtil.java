/*
 * Returns a new StringBuilder holding str followed by str2.
 */
package app.core;

public final class StringUtil {
    public static StringBuilder concat(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }
}
