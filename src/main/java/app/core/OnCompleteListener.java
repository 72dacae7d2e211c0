package app.core;

/**
 * A listener queued on a task until it completes; cancel() drops any later callback.
 */
public interface OnCompleteListener<TResult> extends ResultListener<TResult> {
    void cancel();
}
