/*
 * A single-count latch released by either success or failure, so a waiter learns that the task
 * ended but not how.
 */
package app.core;

import java.util.concurrent.CountDownLatch;

public final class SyncCallback implements OnSuccessListener, OnFailureListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public final void onFailure(Exception exc) {
        latch.countDown();
    }

    @Override
    public final void onSuccess(Object obj) {
        latch.countDown();
    }
}
