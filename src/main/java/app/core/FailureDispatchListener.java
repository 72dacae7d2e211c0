/*
 * Forwards a task's failure to an OnFailureListener on the given executor, skipping successful and
 * canceled tasks; cancel() detaches the listener.
 */
package app.core;

import java.util.concurrent.Executor;

public final class FailureDispatchListener<TResult> implements OnCompleteListener<TResult> {
    public final Object lock = new Object();

    public OnFailureListener failureListener;
    public Executor executor;

    public FailureDispatchListener(Executor executor, OnFailureListener listener) {
        this.failureListener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // The cast assumes every task passed in is a CompletedTask.
        if (!task.isSuccessful() && !((CompletedTask) task).canceled) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // The listener is checked again under lock when the runnable runs, so a
                    // cancel() after dispatch but before execution suppresses the callback.
                    synchronized (FailureDispatchListener.this.lock) {
                        if (FailureDispatchListener.this.failureListener != null) {
                            FailureDispatchListener.this.failureListener.onFailure(task.getException());
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            this.failureListener = null;
        }
    }

}
