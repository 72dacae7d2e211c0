package app.core;

/**
 * An operation's outcome that finishes later: listeners added before or after it ends are called
 * once it has a result or an exception.
 */
public abstract class Task<TResult> extends Task2<TResult> {
    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
