/*
 * Timer task for the GPU page. Each run posts an ActivityRunnable wrapping this target onto the UI
 * thread, and onTick starts GpuDetailsTask. When the fragment has neither an attached activity nor
 * a fallback reference, the task cancels the owner's timer.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import java.util.TimerTask;

public class UiUpdateTask extends TimerTask implements ActivityRunnable.Target {
    public final GpuBrickedFragment2 owner;

    public UiUpdateTask(GpuBrickedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Activity activity = owner.getActivity();
        // With nothing left to post to, the owner's timer is cancelled and cleared so later runs
        // stop.
        if (activity == null && owner.activityRef == null) {
            Log.w("3c.control", "Cannot update - no reference!?");
            if (owner.timer != null) {
                Log.d("3c.control", "Stopping GPU (bricked) timer");
                owner.timer.cancel();
                owner.timer = null;
            }
            return;
        }
        else if (activity == null) {
            Log.w("3c.control", "Using referenced activity!?");
            activity = owner.activityRef.get();
        }

        // That reference may have been cleared. This run is then skipped, but the timer keeps
        // running.
        if (activity == null) {
            Log.w("3c.control", "Cannot update - no activity!?");
            return;
        }
        activity.runOnUiThread(new ActivityRunnable(this));
    }

    /**
     * On the UI thread, each tick reads the page's values again.
     */
    @Override
    public void onTick(long value) {
        new GpuDetailsTask(owner).execute();
    }
}
