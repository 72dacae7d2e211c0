package app.core;

/**
 * Hands a successful task's result to the owner's listener, unless the listener is gone.
 */
public final class SuccessRunnable implements Runnable {
    public final ExecutorCompleteListener owner;
    public final Task task;

    public SuccessRunnable(ExecutorCompleteListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onSuccess(task.getResult());
            }
        }
    }
}
