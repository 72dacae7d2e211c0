/*
 * Appends a last piece to a StringBuilder and logs the whole text as a warning under the given
 * tag; the builder keeps the appended text.
 */
package app.core;

import android.util.Log;

public final class LogHelper {
    public static void logAppend(final StringBuilder sb, final String last, final String tag) {
        sb.append(last);
        Log.w(tag, sb.toString());
    }

    public static void appendAndLog(final StringBuilder sb, final Object last, final String tag) {
        logAppend(sb, String.valueOf(last), tag);
    }
}
