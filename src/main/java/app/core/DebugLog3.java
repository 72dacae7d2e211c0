/*
 * Logs a message at debug level with an integer appended directly.
 */
package app.core;

import android.util.Log;

public final class DebugLog3 {
    public static void logWithValue(String message, int value, String tag) {
        Log.d(tag, message + value);
    }
}
