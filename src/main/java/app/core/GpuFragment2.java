/*
 * Inflates the GPU screen and wires up its max-frequency picker: a background task reads the
 * current gpu_oc value, then on completion fills the picker with fixed choices if it has none and
 * selects that value. Changes go to a GpuMaxDispatchListener, and the picker is disabled when
 * lib3c_2.canControl is false.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_2;
import lib3c.ui.widgets.lib3c_frequency;

public class GpuFragment2 extends BaseFragment2 {
    public final static int DEFAULT_FLAGS = 0;

    @Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setView2(inflater, container, R.layout.at_gpu_hundsbuah);

        // get gpu_oc settings
        new BackgroundTask2<Void, Void, Void>(10) {
            public int gpuOc;
            public int frequencies[];

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // Any read or parse failure selects 0.
                    gpuOc = Integer.parseInt(PathFiles.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc"));
                } catch (Exception e) {
                    gpuOc = 0;
                }
                frequencies = new int[] { 650, 700 };
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                lib3c_frequency freq = GpuFragment2.this.rootView.findViewById(R.id.gpu_max_freq);
                // Frequencies already set in the layout take priority over the fixed 650 and 700
                // list.
                if (freq.getFrequencies() == null || freq.getFrequencies().length < 1)
                    freq.setFrequencies(frequencies);
                freq.setFrequency(gpuOc);
            }
        }.execute();

		lib3c_frequency freq = rootView.findViewById(R.id.gpu_max_freq);
		freq.setOnFrequencyChangedBackground(new GpuMaxDispatchListener(this));

		if (!lib3c_2.canControl)
			freq.setEnabled(false);

		return rootView;
	}
}
