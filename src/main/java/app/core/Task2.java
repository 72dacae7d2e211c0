/*
 * Abstract task outcome: a success flag and a possibly null result.
 */
package app.core;

import androidx.annotation.Nullable;

public abstract class Task2<TResult> {
    @Nullable
    public abstract TResult getResult();

    public abstract boolean isSuccessful();
}
