/*
 * Writes an info log that uses unused as the tag and integer followed by string as the message.
 */
package app.core;

import android.util.Log;

public final class Logs {
    public static void logInfo(String integer, int string, String unused) {
        Log.i(unused, integer + string);
    }
}
