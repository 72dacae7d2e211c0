/*
 * Singleton uncaught-exception handler that logs the throwable through ErrorLog, then forwards
 * thread and throwable to ErrorLog.internalHandler.
 */
package app.core;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final CrashHandler INSTANCE = new CrashHandler();

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        ErrorLog.logException(throwable, false);
        ErrorLog.internalHandler.uncaughtException(thread, throwable);
    }
}
