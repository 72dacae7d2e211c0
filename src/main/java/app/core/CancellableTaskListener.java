/*
 * Delivers a finished task to a result listener on the given executor, unless cancel() has already
 * cleared the listener. Both cancel and delivery lock the same object, so a listener is never
 * called while a cancel is clearing it.
 */
package app.core;

import java.util.concurrent.Executor;

public final class CancellableTaskListener<TResult> implements OnCompleteListener<TResult> {
    public final Object lock = new Object();

    public ResultListener<TResult> listener;
    public Executor executor;

    public CancellableTaskListener(Executor executor, ResultListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized(this.lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The listener is checked when the posted runnable runs, not when onComplete is
                // called, so a cancel made after posting still suppresses the call.
                synchronized(CancellableTaskListener.this.lock) {
                    if(CancellableTaskListener.this.listener != null) {
                        CancellableTaskListener.this.listener.onComplete(task);
                    }

                }
            }
        });
    }
}
