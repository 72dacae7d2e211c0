package app.core;

import android.util.Log;

/**
 * Error-level log of a message and its detail.
 */
public class ErrorLogger {
    public static void log(String message, String detail, String tag) {
        Log.e(tag, message + detail);
    }

    public static void logMessage(String message, String detail, String tag) {
        log(message, detail, tag);
    }
}
