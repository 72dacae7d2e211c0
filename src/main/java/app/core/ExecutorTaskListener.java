/*
 * Passes task completion to an OnSuccessListener that runs on a given Executor. onComplete posts
 * only successful, uncancelled tasks. The posted job reads the listener under lock, so cancel()
 * stops any delivery that has not yet started.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorTaskListener<TResult> implements OnCompleteListener<TResult> {
    public Executor executor;
    public final Object lock = new Object();
    public OnSuccessListener<TResult> listener;

    @Override
    public final void onComplete(Task<TResult> task) {
        // The cast requires the task to be a CompletedTask; any other Task type throws
        // ClassCastException.
        if (task.isSuccessful() && !((CompletedTask) task).canceled) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onSuccess(task.getResult());
                        }
                    }
                }
            });
        }

    }

    public ExecutorTaskListener(Executor executor, OnSuccessListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            this.listener = null;
        }
    }
}
