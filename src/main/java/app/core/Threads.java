/*
 * Holds one shared instance whose executor runs each Runnable on the main thread by posting it to
 * a Handler on the main Looper, plus pool sizes derived from the processor count.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Holds an Executor that posts actions to the main thread.
 */
public final class Threads {
	public final static class MainThreadExecutor implements Executor {
		@Override
		public final void execute(Runnable command) {
			// The command is always posted, never run inline, even when execute is called from the
			// main thread.
			new Handler(Looper.getMainLooper()).post(command);
		}
	}

	public final static int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
	/**
	 * For example, 4 processors give a corePoolSize of 5 and a maximumPoolSize of 9.
	 */
	public final static int maximumPoolSize = corePoolSize * 2 - 1;
	public final Executor mainExecutor;
	
	public final static Threads instance = new Threads();
	
	public Threads() {
		mainExecutor = new MainThreadExecutor();
	}
}
