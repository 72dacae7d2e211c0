/*
 * Shows the GPU maximum frequency on a frequency seek bar. onCreateView inflates the layout and
 * starts a background task that reads the current maximum and the list of available frequencies.
 * It also attaches a GpuMaxDispatchListener right away, so the listener is in place before those
 * values arrive. The bar is disabled when lib3c_2.controlEnabled is false.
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

public class GpuFrequencyFragment extends PagerFragment {

    public static final int defaultState;

    static {
        defaultState = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_gpu_agni);

        new BackgroundTask2(10) {
            public int maxFrequency;
            public int[] frequencies;

            @Override
            public Object doInBackground(Object[] args) {
                GpuMaxFreqController helper = new GpuMaxFreqController();
                this.maxFrequency = helper.getMaxFrequency();
                this.frequencies = helper.getAvailableFrequencies();
                return null;
            }

            @Override
            public void onPostExecute(Object obj) {
                lib3c_frequency seekBar1 = (lib3c_frequency) GpuFrequencyFragment.this.rootView.findViewById(R.id.gpu_max_freq);
                // A bar that already has a frequency list keeps it; the current maximum is set
                // either way.
                if (seekBar1.getFrequencies() == null || seekBar1.getFrequencies().length < 1) {
                    seekBar1.setFrequencies(frequencies);
                }
                seekBar1.setFrequency(maxFrequency);
            }
        }.execute();

        // The same view that the background task later looks up by id.
        lib3c_frequency seekBar = (lib3c_frequency) rootView.findViewById(R.id.gpu_max_freq);
        seekBar.setOnFrequencyChangedBackground(new GpuMaxDispatchListener(this));

        if (!lib3c_2.controlEnabled) {
            seekBar.setEnabled(false);
        }

        return rootView;
    }
}
