package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class UiRefreshTask2 extends TimerTask {
	public final GpuInfoFragment owner;

	public UiRefreshTask2(GpuInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Activity activity = owner.getActivity();
		// Nothing is posted while the fragment has no activity.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new ActivityRunnable(this));
	}
}
