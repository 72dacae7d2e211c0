/*
 * Callback that turns a finished task into a continuation result and may throw.
 */
package app.core;

public interface Continuation2<TResult, TContinuationResult> {
    public TContinuationResult continueWith(Task<TResult> task) throws Exception;
}
