package app.core;

import androidx.annotation.NonNull;

/**
 * Listener that is invoked with a completed task.
 */
public interface ResultListener<ResultT> {
    /**
     * Called after the task has completed.
     *
     * @param task
     *         the task that has completed.
     */
    void onComplete(@NonNull Task<ResultT> task);
}
