/*
 * A timer task for the GPU screen that, on each tick, posts an ActivityRunnable targeting itself
 * to the UI thread. A tick does nothing while the fragment has no activity, and onTick starts a
 * GpuFrequencyTask for the fragment.
 */
package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class UiRefreshTask extends TimerTask implements ActivityRunnable.Target {
    public final GpuFancyFragment fragment;

    public UiRefreshTask(GpuFancyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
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
        new GpuFrequencyTask(fragment).execute();
    }
}
