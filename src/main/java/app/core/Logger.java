/*
 * Wraps android.util.Log with one fixed tag, and formats each message with String.format before
 * logging it.
 */
package app.core;

import android.util.Log;

/**
 * Writes formatted messages to Android's log under one tag.
 */
public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public void error(Throwable error, String format, Object... args) {
        // Log.e is given the throwable, so its stack trace follows the message.
        Log.e(tag, String.format(format, args), error);
    }

    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
