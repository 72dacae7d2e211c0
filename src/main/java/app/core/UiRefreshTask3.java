/*
 * Timer task that, on each run, posts an ActivityRunnable wrapping itself to the owning fragment's
 * activity UI thread, where onTick starts a GpuStateLoader for that fragment.
 */
package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class UiRefreshTask3 extends TimerTask implements ActivityRunnable.Target {
    public final GpuFragment4 owner;

    public UiRefreshTask3(GpuFragment4 fragment) {
        this.owner = fragment;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        Activity activity = this.owner.getActivity();
        // A detached fragment has no activity, so that tick is skipped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ActivityRunnable(this));
    }

    /**
     * On the UI thread, each tick reads the screen's values again.
     */
    @Override
    public void onTick(long value) {
        new GpuStateLoader(owner).execute();
    }
}
