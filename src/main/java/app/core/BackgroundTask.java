package app.core;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * The same task as BackgroundTask2. Built with a Context, it runs at background priority and
 * shows each text it publishes as progress in a toast.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends BackgroundTask2<Params, Progress, Result> {
    public Context toastContext;

    public BackgroundTask(int priority) {
        super(priority);
    }

    public BackgroundTask(Context context) {
        super(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.toastContext = context;
    }

    @Override
    public void onProgressUpdate(Progress... values) {
        if (toastContext == null) return;
        for (Progress value : values) {
            if (value instanceof String) Toast.makeText(toastContext, (String) value, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the tasks given to it one after another on the shared pool.
     */
    public static final class ExecutorCallback implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        public Runnable active;

        @Override
        public synchronized void execute(final Runnable runnable) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) scheduleNext();
        }

        public synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) pool.execute(active);
        }
    }
}
