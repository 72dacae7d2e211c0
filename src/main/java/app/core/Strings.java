/*
 * Joins prefix, first, separator and second in one StringBuilder sized to capacity; for example,
 * build(16, "cpu", 0, ":", 1) gives "cpu0:1".
 */
package app.core;

public final class Strings {

    public static String build(int capacity, String prefix, int first, String separator, int second) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(prefix);
        sb.append(first);
        sb.append(separator);
        sb.append(second);
        return sb.toString();
    }
}
