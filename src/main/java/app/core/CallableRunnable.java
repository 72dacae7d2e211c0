/*
 * Runs a Callable and reports the outcome to the task held by a TaskHolder: the returned value as
 * its result, or any thrown Exception as its exception.
 */
package app.core;

import java.util.concurrent.Callable;

public final class CallableRunnable implements Runnable {
    public final TaskHolder callback;
    public final Callable callable;

    @Override
    public final void run() {
        try {
            callback.task.setResult(callable.call());
        } catch (Exception exception) {
            callback.task.setException(exception);
        }
    }

    public CallableRunnable(EmptyHolder3 emptyholder3, TaskHolder taskholder, Callable callable) {
        super();
        callback = taskholder;
        this.callable = callable;
    }
}
