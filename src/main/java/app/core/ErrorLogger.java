// provisional: owned by issue 4
package app.core;

import android.util.Log;

public class ErrorLogger {
    public static void log(String message, String detail, String tag) {
        Log.e(tag, message + detail);
    }
}
