package app.core;

/**
 * A timer tick's work, handed to the UI thread.
 */
public class ActivityRunnable implements Runnable {
    /** A screen that a timer tick refreshes on the UI thread, with the value the tick read. */
    public interface Target {
        void onTick(long value);
    }

    public final Target target;
    public final long value;

    public ActivityRunnable(Target target) {
        this(target, 0);
    }

    /** A task's delayed step on the UI thread, once its rows are built: it has nothing left to refresh. */
    public ActivityRunnable(BackgroundTask2<?, ?, ?> task) {
        this(value -> { });
    }

    public ActivityRunnable(Target target, long value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        target.onTick(value);
    }
}
