/*
 * Runnable that calls onComplete on the stored callback when run; since the switch has only a
 * default branch, every kind value does the same.
 */
package app.core;

public final class ActionRunnable implements Runnable {
    public final CompletionCallback target;
    public final int kind;

    public ActionRunnable(CompletionCallback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                this.target.onComplete();
        }
    }
}
