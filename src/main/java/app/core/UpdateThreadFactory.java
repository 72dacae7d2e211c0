/*
 * Thread factory giving every new thread the name UpdateListenerExecutor; DEFAULT is a shared
 * instance.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class UpdateThreadFactory implements ThreadFactory {

    public static final UpdateThreadFactory DEFAULT = new UpdateThreadFactory();

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "UpdateListenerExecutor");
    }
}
