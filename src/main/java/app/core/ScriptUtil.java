/*
 * Every method comes down to the same plain appends. The three other four-string methods forward
 * to appendAll unchanged, so they all behave alike, and none adds separators or line breaks.
 */
package app.core;

/**
 * Appends four pieces of a script line to a builder, in order.
 */
public final class ScriptUtil {
    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        // StringBuilder appends a null argument as the text "null".
        sb.append(a).append(b).append(c).append(d);
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c) {
        sb.append(a).append(b).append(c);
    }

    public static void appendLines(StringBuilder sb, String a, String b, String c, String d) {
        appendAll(sb, a, b, c, d);
    }

    public static void appendParts(StringBuilder sb, String a, String b, String c, String d) {
        appendAll(sb, a, b, c, d);
    }

    public static void appendText(StringBuilder sb, String a, String b, String c, String d) {
        appendAll(sb, a, b, c, d);
    }
}
