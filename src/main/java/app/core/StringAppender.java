/*
 * Appends three strings to a builder in the order sj, suffix, field.
 */
package app.core;

public final class StringAppender {
    public static void appendAll(final StringBuilder sb, final String sj, String suffix, String field) {
        sb.append(sj);
        sb.append(suffix);
        sb.append(field);
    }
}
