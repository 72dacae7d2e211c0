package app.core;

import android.util.Log;

/**
 * Info-level log of a message built by the caller, with a number appended to it.
 */
public final class InfoLog {
    public static void log(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void logWithId(StringBuilder sb, int id, String tag) {
        log(sb, id, tag);
    }
}
