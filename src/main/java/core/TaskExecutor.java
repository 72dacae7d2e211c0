/*
 * Runs each callable on a shared cached thread pool, wrapped together with a fresh TaskHolder. The
 * holder's task is returned at once, without waiting for the callable.
 */
package core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.CallableRunnable;
import app.core.Task;
import app.core.TaskHolder;

/**
 * Runs callables on a worker thread and hands back their task.
 */
public final class TaskExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <TResult> Task<TResult> submit(Callable<TResult> callable) {
        TaskHolder<TResult> holder = new TaskHolder<>();
        executor.execute(new CallableRunnable(null, holder, callable));
        return holder.task;
    }
}
