/*
 * Checks how CompletedTask delivers to its listeners. A result set on a worker thread reaches the
 * success listener only once the main looper runs. An exception set before any listener is
 * attached still reaches a failure listener added afterwards, and the success listener is not
 * called. listen() attaches one listener of each kind, and both record into calls.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompletedTaskTest {
    final List<Object> calls = new ArrayList<>();

    Task<String> listen(CompletedTask<String> task) {
        return task.addOnSuccessListener(result -> calls.add("success " + result))
                .addOnFailureListener(e -> calls.add(e));
    }

    @Test
    public void resultSetOnAWorkerReachesTheSuccessListenerOnTheMainThread() throws Exception {
        CompletedTask<String> task = new CompletedTask<>();
        listen(task);
        Thread worker = new Thread(() -> task.setResult("42"));
        worker.start();
        worker.join();
        // The worker has finished, yet nothing has arrived: delivery is posted to the main looper
        // rather than made on the thread that set the result.
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success 42"), calls);
    }

    @Test
    public void failureReachesOnlyTheFailureListenerAddedLater() {
        CompletedTask<String> task = new CompletedTask<>();
        Exception failure = new Exception("denied");
        task.setException(failure);
        listen(task);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry, which is the exception itself, so the success listener was not
        // called.
        assertEquals(1, calls.size());
        assertSame(failure, calls.get(0));
        assertNull(task.getResult());
    }
}
