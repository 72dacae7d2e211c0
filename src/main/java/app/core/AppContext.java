package app.core;

import android.content.Context;
import android.util.Log;

/**
 * The application context that static helpers use, and their error log.
 */
public final class AppContext {
    public static Context appContext;

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
