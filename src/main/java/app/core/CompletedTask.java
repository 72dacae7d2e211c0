/*
 * Completion and listener state share one lock. A producer completes the task exactly once, which
 * fires the queued listeners. A listener added after completion is dispatched right away.
 */
package app.core;

/**
 * The task that its producer completes with setResult or setException. Success and failure
 * listeners are called on the main thread.
 */
public class CompletedTask<TResult> extends Task<TResult> {
    public final Object lock = new Object();
    public final ListenerQueue<TResult> listeners = new ListenerQueue<>();
    public boolean complete;
    public boolean canceled;
    public TResult result;
    public Exception exception;

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            // Completing twice, by either method, throws and keeps the first outcome.
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
        }
        // Dispatch runs outside the lock, so listeners may read the result without contending for
        // it.
        listeners.dispatch(this);
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.exception = exception;
        }
        listeners.dispatch(this);
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addListener(new ExecutorTaskListener<>(new MainThreadExecutor(), listener));
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addListener(new FailureDispatchListener<>(new MainThreadExecutor(), listener));
    }

    public final Task<TResult> addListener(OnCompleteListener<TResult> listener) {
        // Queued before the completion check, so a completion racing this call still reaches the
        // listener.
        listeners.add(listener);
        synchronized (lock) {
            // Still pending: the later setResult or setException dispatches it.
            if (!complete) return this;
        }
        listeners.dispatch(this);
        return this;
    }
}
