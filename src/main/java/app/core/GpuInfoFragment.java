/*
 * Inflates the Tegra GPU layout with a new GpuReader and, while the fragment is shown, runs
 * UiRefreshTask2 from a Timer starting at once and then every 1000 ms. Hiding cancels and drops
 * the timer, so the next show creates a new one, as a cancelled Timer cannot be rescheduled.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Timer;

/**
 * Fragment showing Tegra GPU details, refreshed every second while shown.
 */
public class GpuInfoFragment extends BaseFragment2 {
	public GpuReader gpuReader;
	public Timer refreshTimer;

	@Override
	public void onHidden2() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onHidden2();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setView2(inflater, container, R.layout.at_gpu_tegra);
		gpuReader = new GpuReader();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gpuReader = null;
	}

	@Override
	public void onShown2() {
		super.onShown2();
		// The null check keeps a second timer from starting if onShown2 runs twice.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new UiRefreshTask2(this), 0, 1000);
		}
	}

}
