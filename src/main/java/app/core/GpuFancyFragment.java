/*
 * Fragment page with a GPU maximum-frequency control. onCreateView inflates the layout, reads the
 * current maximum and the available frequencies on a background task, and fills the widget when
 * that task posts back; changes made by the user go to GpuMaxDispatchListener. While the page is
 * shown, a timer runs UiRefreshTask every 1000 ms; it is cancelled when the page is hidden.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Timer;

import lib3c.ui.widgets.lib3c_frequency;

public class GpuFancyFragment extends PagerFragment {
	public Timer refreshTimer = null;
	public static final int DEFAULT_MODE = 0;

	@Override
	public void onHidden2() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			// A cancelled java.util.Timer cannot be scheduled again, so clearing the field lets
			// onShown2 create a fresh one.
			refreshTimer = null;
		}
		super.onHidden2();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setView2(inflater, container, // inflate views
				R.layout.at_gpu_fancy);

		// update max freq and available frequencies
		new BackgroundTask2(10) {
			public int maxFreq;
			public int[] frequencies;

			@Override
			public Object doInBackground(Object[] params) {
				GpuFrequencyReader gpuFrequency = new GpuFrequencyReader();
				maxFreq = gpuFrequency.getMaxFrequency();
				frequencies = gpuFrequency.getAvailableFrequencies();
				return null;
			}

			@Override
			public void onPostExecute(Object result) {
				lib3c_frequency max_freq = (lib3c_frequency) rootView.findViewById(R.id.gpu_max_freq);
				// Sets the frequency list only when the widget has none yet, so a list that is
				// already there is kept.
				if (max_freq.getFrequencies() == null || max_freq.getFrequencies().length < 1)
					max_freq.setFrequencies(frequencies);
				max_freq.setFrequency(maxFreq);
			}

		}.execute();

		lib3c_frequency max_freq = (lib3c_frequency) rootView.findViewById(R.id.gpu_max_freq);
		max_freq.setOnFrequencyChangedBackground(new GpuMaxDispatchListener(this));

		return rootView;
	}

	@Override
	public void onShown2() {
		super.onShown2();

		// The null check stops repeated show events from starting a second timer.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new UiRefreshTask(this), 0, 1000);
		}
	}
}
