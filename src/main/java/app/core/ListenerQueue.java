/*
 * Queue of result listeners that are handed a task one at a time. Each listener is removed as it
 * is called, so it runs at most once per add.
 */
package app.core;

import androidx.annotation.GuardedBy;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ListenerQueue<ResultT> {
    @GuardedBy("lock")
    public boolean dispatching;
    public final Object lock = new Object();
    @GuardedBy("lock")
    public Queue<ResultListener<ResultT>> listeners;

    public final void add(ResultListener<ResultT> listener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayDeque<>();
            }
            this.listeners.add(listener);
        }
    }

    public final void dispatch(Task task) {
        synchronized (this.lock) {
            // Only one thread drains at a time. A concurrent or nested call returns at once, and
            // the running loop picks up listeners added in the meantime.
            if (this.listeners == null || this.dispatching) {
                return;
            }
            this.dispatching = true;
        }
        // listeners are called outside the lock
        while (true) {
            ResultListener<ResultT> next;
            synchronized (this.lock) {
                next = this.listeners.poll();
                if (next == null) {
                    // The flag is cleared under the same lock as the empty poll, so a listener
                    // added after this point waits for the next dispatch.
                    this.dispatching = false;
                    return;
                }
            }
            next.onComplete(task);
        }
    }
}
