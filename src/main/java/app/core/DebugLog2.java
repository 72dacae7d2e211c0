/*
 * Hands both logs on to DebugLog.log, which appends the number to the builder.
 */
package app.core;

public final class DebugLog2 {
    public static void log(StringBuilder sb, int value, String tag) {
        DebugLog.log(sb, value, tag);
    }

    public static void logCount(StringBuilder sb, int count, String tag) {
        log(sb, count, tag);
    }
}
