/*
 * Reads GPU frequency, load and governor state in the background, then fills the owning fragment's
 * GPU controls and usage bars. doInBackground stores each reading in a field, mostly through
 * owner.fauxHelper and the kgsl devfreq sysfs files, and removes the task from owner.runningTasks.
 * onPostExecute is skipped once the activity is gone. It fills the drop-down and frequency pickers
 * only while they are empty, disables them without root, and recomputes the bars on every run.
 */
package app.core;

import android.util.Log;
import android.view.View;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_core;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

/**
 * AsyncTask to load GPU stuff.
 */
@SuppressWarnings({"unused"})
public class GpuDetailsTask2 extends BackgroundTask2 {
    public final FauxGpuFragment owner;
    public int maxFreq;
    public int minFreq;
    public int curFreq;
    public int gpuLoad;
    public int[] frequencies;
    public String[] governors;
    public String governor;
    public boolean fauxFreqs;

    public GpuDetailsTask2(FauxGpuFragment owner) {
        super(10);
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Frequencies are divided by 1000 with integer division, so 450000000 becomes 450000 and
        // any remainder below 1000 is dropped.
        maxFreq = owner.fauxHelper.getMaxFrequency() / 1000;
        minFreq = owner.fauxHelper.getMinFrequency() / 1000;
        curFreq = PathFiles.readInt("/sys/class/kgsl/kgsl-3d0/devfreq/cur_freq") / 1000;

        gpuLoad = owner.fauxHelper.getBusyPercent();

        frequencies = owner.fauxHelper.getAvailableFrequencies();
        governors = owner.fauxHelper.getAvailableGovernors();
        governor = owner.fauxHelper.currentGovernor();

        // True only when the devfreq available_frequencies file exists; onPostExecute then hides
        // the gpu_details section.
        fauxFreqs = PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/devfreq/available_frequencies").exists();
        Log.v("3c.control", "Got true faux freqs: " + fauxFreqs);

        // remove this task from the list of active tasks
        owner.runningTasks.remove(this);
        // The task has already left owner.runningTasks at this point, before onPostExecute applies
        // its results.
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (owner.isActivityGone()) { // activity is gone
            return;
        }

        final View rootView = owner.rootView;

        // display stuff
        rootView.findViewById(R.id.gpu_details).setVisibility(fauxFreqs ? View.GONE : View.VISIBLE);

        // set the governor
        lib3c_drop_down gpu_gov = rootView.findViewById(R.id.gpu_gov);
        if (governors == null || governors.length == 0) {
            gpu_gov.setVisibility(View.GONE);
        } else {
            gpu_gov.setVisibility(View.VISIBLE);
            // Entries are set only while the drop-down is still empty, so later runs neither reset
            // the selection nor attach another GpuControlListener.
            if (gpu_gov.getEntries() == null) {
                gpu_gov.setEntries(governors);
                gpu_gov.setSelected(governor);
                // GpuControlListener is built with 0 here, 1 for the maximum picker and 2 for the
                // minimum one.
                gpu_gov.setOnItemSelectedListener(new GpuControlListener(this, 0));
            }
        }

        // set the frequencies lists
        lib3c_frequency gpu_max_freq = rootView.findViewById(R.id.gpu_max_freq);
        if (gpu_max_freq.getFrequencies() == null) {
            gpu_max_freq.setFrequencies(frequencies);
            gpu_max_freq.setFrequency(maxFreq);
            gpu_max_freq.setOnFrequencyChangedBackground(new GpuControlListener(this, 1));
        }
        if (!lib3c_core.rooted) {
            gpu_gov.setEnabled(false);
            gpu_max_freq.setEnabled(false);
        }

        lib3c_frequency gpu_min_freq = rootView.findViewById(R.id.gpu_min_freq);
        if (gpu_min_freq.getFrequencies() == null) {
            gpu_min_freq.setFrequencies(frequencies);
            gpu_min_freq.setFrequency(minFreq);
            gpu_min_freq.setOnFrequencyChangedBackground(new GpuControlListener(this, 2));
        }
        if (!lib3c_core.rooted) {
            gpu_min_freq.setEnabled(false);
        }

        // display frequency of variable GPU
        lib3c_usage_bar gpu_freq_bar = rootView.findViewById(R.id.gpu_freq_bar);
        if (owner.fauxHelper.loadUnavailable) {
            gpu_freq_bar.setPercent(0, owner.getString(R.string.text_offline));
        } else if (frequencies.length > 0 && (frequencies[frequencies.length - 1] - frequencies[0]) != 0) {
            // This places curFreq between the first and last listed frequencies. With 100 and 500
            // and a current value of 300, (200*100)/400 gives 50. The guard above keeps the
            // divisor non-zero.
            gpu_freq_bar.setPercent((curFreq - frequencies[0]) * 100 / (frequencies[frequencies.length - 1] - frequencies[0]), FormatUtils.formatFrequency(curFreq));
        }

        // display load if any
        lib3c_usage_bar gpu_load_bar = rootView.findViewById(R.id.gpu_load_bar);
        // A negative load is treated as no reading, and the bar is hidden.
        if (gpuLoad >= 0) {
            gpu_load_bar.setVisibility(View.VISIBLE);
            int load = gpuLoad;
            gpu_load_bar.setPercent(load, FormatUtils.formatPercent(load));
        } else {
            gpu_load_bar.setVisibility(View.GONE);
        }
    }
}
