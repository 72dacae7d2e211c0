/*
 * Forwards a successful Task to an OnSuccessListener by scheduling a SuccessRunnable on the given
 * executor; unsuccessful tasks are ignored.
 */
package app.core;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class ExecutorCompleteListener<ResultT> implements ResultListener<ResultT> {
  public final Executor executor;

  @GuardedBy("lock")
  @Nullable
  public final OnSuccessListener<? super ResultT> listener;

  public final Object lock = new Object();

  public ExecutorCompleteListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(Task task) {
    if (task.isSuccessful()) {
      synchronized (lock) {
        // With no listener the task is dropped before anything is posted; only this check runs
        // under the lock, and execute runs outside it.
        if (listener == null) {
          return;
        }
      }
      executor.execute(new SuccessRunnable(this, task));
    }
  }
}
