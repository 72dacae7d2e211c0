package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The app's background tasks run on a shared pool and hand their results to the main looper. A
 * test that leaves some running finishes them here: otherwise they land in the next test's setup,
 * where no activity thread is left to inflate their views.
 */
public final class BackgroundWork {
    public static void finish() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundTask2.pool;
        // a task just handed to the pool counts as active only once its thread runs: wait until
        // the pool and the main looper have stayed quiet for a few checks in a row
        for (int i = 0, quiet = 0; i < 1500 && quiet < 5; i++) {
            boolean busy = pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs what the background tasks hand to the main looper until the check holds: a task just
     * handed to the pool may not count as active yet, so finish alone can return before it ran.
     */
    public static void finishUntil(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 1500 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
