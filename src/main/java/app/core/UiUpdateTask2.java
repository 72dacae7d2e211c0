/*
 * Timer task that finds the fragment's activity and posts an ActivityRunnable for itself onto that
 * activity's UI thread. onTick starts a GpuDetailsTask2 for the fragment.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import java.util.TimerTask;

public class UiUpdateTask2 extends TimerTask implements ActivityRunnable.Target {

    public UiUpdateTask2(final FauxGpuFragment o) {
        owner = o;
    }

    public final FauxGpuFragment owner;
    
    @Override
    public void run()
    {
        Activity activity = owner.getActivity();
        // With neither a current activity nor a stored reference there is nothing to update, so
        // the timer is cancelled and cleared to stop future runs.
        if (activity == null && owner.activityRef == null) {
            Log.w("3c.control", "Cannot update - no reference!?");
            if (owner.timer != null) {
                Log.d("3c.control", "Stopping GPU (faux) timer");
                owner.timer.cancel();
                owner.timer = null;
            }
            return;

        } else if (activity == null) {
            Log.w("3c.control", "Using referenced activity!?");
            activity = owner.activityRef.get();
        }
        
        // The stored reference can also be empty. In that case only this run is skipped, and the
        // timer keeps going.
        if (activity == null) {
            Log.w("3c.control", "Cannot update - no activity!?");
            return;
        }

        activity.runOnUiThread(new ActivityRunnable(this));
    }

    /**
     * On the UI thread, each tick reads the screen's values again.
     */
    @Override
    public void onTick(long value) {
        new GpuDetailsTask2(owner).execute();
    }
}
