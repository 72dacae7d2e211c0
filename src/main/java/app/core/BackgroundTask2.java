/*
 * Tasks run once each. execute, start and executeTask submit to the cached pool, while
 * executeSerial goes through the serial executor, which runs its tasks one after another. The
 * worker runs doInBackground, then posts the outcome to the main looper, where onPostExecute,
 * onCancelled or a rethrown failure ends the task. publishProgress posts values the same way, and
 * cancel only sets a flag that both threads check.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread at the given thread priority, then hands progress and
 * the result to the main looper. state is 1 before the start, 2 while running, 3 once finished.
 * A cancelled task gets onCancelled instead of onPostExecute.
 */
public abstract class BackgroundTask2<Params, Progress, Result> {
    public static final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Every task started with executeSerial shares this one queue, so no two of them run at once.
     */
    public static final BackgroundTask.ExecutorCallback serial = new BackgroundTask.ExecutorCallback();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final int priority;
    /**
     * The worker and the main thread both read and write these two fields, hence volatile.
     */
    public volatile int state = 1;
    public volatile boolean cancelled;
    /**
     * Set only for pool submissions; a task run through an executor leaves it null, so
     * cancel(true) cannot interrupt it.
     */
    public Future<?> future;

    public BackgroundTask2(int priority) {
        this.priority = priority;
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled() {
    }

    @SafeVarargs
    public final BackgroundTask2<Params, Progress, Result> execute(Params... params) {
        return executeOn(null, params);
    }

    @SafeVarargs
    public final BackgroundTask2<Params, Progress, Result> start(Params... params) {
        return executeOn(null, params);
    }

    @SafeVarargs
    public final BackgroundTask2<Params, Progress, Result> executeTask(Params... params) {
        return executeOn(null, params);
    }

    @SafeVarargs
    public final BackgroundTask2<Params, Progress, Result> executeSerial(Params... params) {
        return executeOn(serial, params);
    }

    /**
     * Runs onPreExecute on the calling thread, then the background step on the executor, or on
     * the shared pool when it is null.
     */
    public final BackgroundTask2<Params, Progress, Result> executeOn(Executor executor, final Params[] params) {
        // A second start of the same instance throws, since state has already left 1.
        if (state != 1) throw new IllegalStateException("Task already started");
        state = 2;
        onPreExecute();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(priority);
                Result result = null;
                RuntimeException error = null;
                try {
                    // A task cancelled before its worker starts skips doInBackground and later
                    // gets onCancelled.
                    if (!cancelled) result = doInBackground(params);
                } catch (RuntimeException e) {
                    error = e;
                    // The finally block still posts first, so the main thread also sees the
                    // failure and throws there.
                    throw e;
                } finally {
                    final Result done = result;
                    final RuntimeException failure = error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // From here on cancel returns false.
                            state = 3;
                            // Cancellation wins over both a failure and a result.
                            if (cancelled) onCancelled();
                            else if (failure != null) throw new RuntimeException("An error occurred while executing doInBackground()", failure);
                            else onPostExecute(done);
                        }
                    });
                }
            }
        };
        // Shares the lock with cancel, so cancel sees future once it is assigned.
        synchronized (this) {
            if (executor == null) future = pool.submit(work);
            else executor.execute(work);
        }
        return this;
    }

    @SafeVarargs
    public final void publishProgress(final Progress... values) {
        if (cancelled) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again at delivery, so progress posted just before a cancel is dropped.
                if (!cancelled) onProgressUpdate(values);
            }
        });
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops the result from being delivered; with mayInterrupt the worker thread is interrupted.
     */
    public final boolean cancel(boolean mayInterrupt) {
        // An unstarted task can be cancelled too; starting it then skips the work and calls
        // onCancelled.
        if (state == 3) return false;
        cancelled = true;
        synchronized (this) {
            if (mayInterrupt && future != null) future.cancel(true);
        }
        return true;
    }
}
