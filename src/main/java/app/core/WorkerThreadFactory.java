/*
 * Thread factory naming every thread it makes BackgroundExecutor, with otherwise default Thread
 * settings.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public static final WorkerThreadFactory DEFAULT = new WorkerThreadFactory();

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "BackgroundExecutor");
    }
}
