/*
 * Small helpers for joining three pieces of text.
 */
package app.core;

public final class StringBuilders {
    /**
     * Appends to the caller's builder and returns nothing, so the builder is changed in place.
     */
    public static void appendAll(StringBuilder builder, String first, char middle, String last) {
        builder.append(first).append(middle).append(last);
    }

    /**
     * A builder holding the three texts in order.
     */
    public static StringBuilder create(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
