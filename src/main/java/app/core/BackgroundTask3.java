package app.core;

import android.os.Process;

/**
 * Starts itself when constructed: runInBackground runs on a worker thread at the given thread
 * priority once the constructing code has returned to the main looper.
 */
public abstract class BackgroundTask3 implements Runnable {
    public final int priority;
    public final Object data;

    public BackgroundTask3() {
        this(Process.THREAD_PRIORITY_BACKGROUND, null);
    }

    public BackgroundTask3(int priority) {
        this(priority, null);
    }

    public BackgroundTask3(int priority, Object data) {
        this.priority = priority;
        this.data = data;
        // Posted, so a subclass constructor has set its fields before the work starts.
        BackgroundTask2.handler.post(new Runnable() {
            @Override
            public void run() {
                BackgroundTask2.pool.execute(BackgroundTask3.this);
            }
        });
    }

    public abstract void runInBackground();

    @Override
    public final void run() {
        Process.setThreadPriority(priority);
        runInBackground();
    }
}
