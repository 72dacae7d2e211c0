/*
 * Posts each runnable to the main Looper, so tasks run later on the main thread in submission
 * order.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
  public final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public final void execute(Runnable runnable) {
    this.handler.post(runnable);
  }
}
