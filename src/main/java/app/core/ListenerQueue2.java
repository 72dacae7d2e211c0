/*
 * Queue of completion listeners that dispatch drains, calling each one with the given task in the
 * order they were enqueued.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

public final class ListenerQueue2<TResult> {
    public final Object lock = new Object();
    @GuardedBy("mLock")
    public Queue<CompletionListener<TResult>> pending;
    @GuardedBy("mLock")
    public boolean running;

    public final void dispatch(@NonNull Task2<TResult> task2) {
        synchronized (this.lock) {
            // Returns at once when nothing was ever enqueued or another dispatch is already
            // draining, so only one caller runs listeners at a time.
            if (this.pending == null || this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            CompletionListener<TResult> listener;
            synchronized (this.lock) {
                listener = this.pending.poll();
                if (listener == null) {
                    this.running = false;
                    return;
                }
            }
            // Called outside the lock, so a listener may enqueue more; the loop picks those up
            // before it clears running.
            listener.onComplete(task2);
        }
    }

    public final void enqueue(@NonNull CompletionListener<TResult> listener) {
        synchronized (this.lock) {
            if (this.pending == null) {
                this.pending = new ArrayDeque<>();
            }
            this.pending.add(listener);
        }
    }
}
