/*
 * Checks that BackgroundTask2 runs doInBackground on a thread other than the main looper's thread
 * and delivers onPostExecute on the main looper's thread. It also checks that cancel(false) before
 * the work ends suppresses the result and calls onCancelled instead. Probe blocks its background
 * step on a latch, so each test decides when the work may end. finish() opens the latch and then
 * runs the main looper until the task reaches state 3.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTask2Test {
    /**
     * Records the thread each callback ran on and what it received, so the tests can assert on
     * them afterwards.
     */
    static class Probe extends BackgroundTask2<String, Void, String> {
        final CountDownLatch release = new CountDownLatch(1);
        Thread backgroundThread, resultThread;
        String result;
        boolean cancelledCalled;

        Probe() {
            super(10);
        }

        @Override
        public String doInBackground(String... params) {
            backgroundThread = Thread.currentThread();
            try {
                // The timeout keeps a task that is never released from blocking its pool thread
                // for more than about 5 seconds.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return params[0] + "!";
        }

        @Override
        public void onPostExecute(String result) {
            resultThread = Thread.currentThread();
            this.result = result;
        }

        @Override
        public void onCancelled() {
            cancelledCalled = true;
        }

        void finish() throws InterruptedException {
            release.countDown();
            // Polls for at most 500 × 10 ms, about 5 s, until state is 3, the value the cancel
            // test also expects once the task has ended.
            for (int i = 0; i < 500 && state != 3; i++) {
                Thread.sleep(10);
                // Robolectric's main looper does not run on its own, so posted results and cancel
                // callbacks run only when it is idled here.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void runsOffTheMainThreadAndDeliversOnIt() throws Exception {
        Probe task = new Probe();
        task.execute("done");
        task.finish();
        assertEquals("done!", task.result);
        assertNotSame(Looper.getMainLooper().getThread(), task.backgroundThread);
        assertSame(Looper.getMainLooper().getThread(), task.resultThread);
    }

    @Test
    public void cancelStopsTheResult() throws Exception {
        Probe task = new Probe();
        task.executeSerial("done");
        // Cancelling succeeds because the background step is still waiting on the latch; the
        // second cancel at the end returns false once the task has ended.
        assertTrue(task.cancel(false));
        task.finish();
        assertEquals(3, task.state);
        assertTrue(task.cancelledCalled);
        assertEquals(null, task.result);
        assertFalse(task.cancel(false));
    }
}
