package app.core;

public final class TextAppender {
    /**
     * Appends a value and the three pieces after it: 5, " > ", path, "\n" gives "5 > path\n".
     */
    public static void appendValue(StringBuilder sb, int value, String a, String b, String c) {
        sb.append(value).append(a).append(b).append(c);
    }
}
