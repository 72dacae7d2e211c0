/*
 * Timer task that, while the owning fragment has an activity, posts an ActivityRunnable targeting
 * this task to the UI thread; onTick() starts a new GpuInfoTask2 for the same fragment.
 */
package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class ActivityRefreshTimerTask extends TimerTask implements ActivityRunnable.Target {
    public final GpuFragment3 owner;

    public ActivityRefreshTimerTask(GpuFragment3 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // A detached fragment has no activity, so the tick is dropped.
        Activity a = owner.getActivity();
        if (a == null)
            return;

        a.runOnUiThread(new ActivityRunnable(this));
    }

    /**
     * On the UI thread, each tick reads the screen's values again.
     */
    @Override
    public void onTick(long value) {
        new GpuInfoTask2(owner).execute();
    }
}
