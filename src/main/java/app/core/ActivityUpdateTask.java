/*
 * Timer task that, on each run, looks for the GPU fragment's activity and posts an
 * ActivityRunnable to that activity's UI thread. It tries the attached activity first and then the
 * fragment's held reference; when neither exists, it cancels the fragment's timer.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import java.util.TimerTask;

public class ActivityUpdateTask extends TimerTask implements ActivityRunnable.Target {
    public final ExynosGpuFragment target;

    public ActivityUpdateTask(ExynosGpuFragment exynosGpuFragment) {
        this.target = exynosGpuFragment;
    }

    @Override
    public void run() {
        Activity activity = this.target.getActivity();
        // With no activity from either source, the timer is cancelled and cleared, so later ticks
        // stop firing at a detached fragment.
        if (activity == null && this.target.activity == null) {
            Log.w("3c.control", "Cannot update - no reference!?");
            ExynosGpuFragment exynosGpuFragment = this.target;
            if (exynosGpuFragment.timer != null) {
                Log.d("3c.control", "Stopping GPU (exynos) timer");
                this.target.timer.cancel();
                exynosGpuFragment.timer = null;
                return;
            }
            return;
        }
        if (activity == null) {
            Log.w("3c.control", "Using referenced activity!?");
            // The held reference can itself be empty, which the next check catches.
            activity = (Activity) this.target.activity.get();
        }
        if (activity == null) {
            Log.w("3c.control", "Cannot update - no activity!?");
        } else {
            activity.runOnUiThread(new ActivityRunnable(this));
        }
    }

    /**
     * On the UI thread, each tick reads the screen's values again.
     */
    @Override
    public void onTick(long value) {
        new GpuFreqLoader(target).execute();
    }
}
