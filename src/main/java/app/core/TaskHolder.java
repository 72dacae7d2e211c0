/*
 * Wraps a single CompletedTask created with the holder, never replaced.
 */
package app.core;

public class TaskHolder<TResult>
{
    public final CompletedTask<TResult> task = new CompletedTask<TResult>();
}
