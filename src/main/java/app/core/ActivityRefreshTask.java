/*
 * Periodic timer task that hops onto the fragment's activity UI thread via ActivityRunnable with
 * this task as its target, where onTick then starts a GpuRefreshTask2 for the same fragment.
 */
package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class ActivityRefreshTask extends TimerTask implements ActivityRunnable.Target {

    public final GpuFrequencyFragment2 holder;

    public ActivityRefreshTask(GpuFrequencyFragment2 holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        final Activity context = holder.getActivity();

        // A fragment not attached to an activity has none, so that tick is skipped.
        if (context != null) {
            context.runOnUiThread(new ActivityRunnable(this));
        }
    }

    /**
     * On the UI thread, each tick reads the screen's values again.
     */
    @Override
    public void onTick(long value) {
        new GpuRefreshTask2(holder).execute();
    }
}
