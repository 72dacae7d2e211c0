/*
 * Runs the subclass's execute from run and hands any Exception it throws to the optional
 * callback's onError, or drops it when there is no callback. Errors are not caught and still
 * propagate.
 */
package app.core;

import androidx.annotation.Nullable;

public abstract class SafeRunnable implements Runnable {
    @Nullable
    public final ResultCallback2<?> callback;

    public SafeRunnable() {
        this.callback = null;
    }

    public SafeRunnable(@Nullable ResultCallback2<?> callback) {
        this.callback = callback;
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            this.execute();
        } catch (Exception e) {
            if (this.callback != null)
                this.callback.onError(e);
        }
    }
}
