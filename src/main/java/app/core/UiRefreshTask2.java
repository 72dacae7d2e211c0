/*
 * Timer task for the GPU info screen. Each run posts an ActivityRunnable wrapping this target onto
 * the UI thread, and onTick starts a fresh GpuFreqTask. A run does nothing when the fragment has
 * no activity.
 */
package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class UiRefreshTask2 extends TimerTask implements ActivityRunnable.Target {
	public final GpuInfoFragment owner;

	public UiRefreshTask2(GpuInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Activity activity = owner.getActivity();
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
        new GpuFreqTask(owner).execute();
    }
}
