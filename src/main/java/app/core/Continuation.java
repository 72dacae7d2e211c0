/*
 * Callback that turns a task's result into a follow-on task and may throw.
 */
package app.core;

public interface Continuation<TResult, TContinuationResult> {
	Task<TContinuationResult> then(TResult tresult) throws Exception;
}
