package app.core;

/**
 * Called with a task once it has completed; ListenerQueue2 holds these until then.
 */
public interface CompletionListener<TResult> {
    void onComplete(Task2<TResult> task);
}
