/*
 * Reads GPU state through the owner's controller and a fixed sysfs file, stores it in fields, then
 * pushes it into the owner's views. doInBackground fills the fields and removes the task from the
 * owner's runningTasks. onPostExecute first checks that the activity still exists and then reads
 * the fields back. The governor drop-down and max-frequency picker get their entries and listeners
 * only the first time, so later refreshes update only the two bars.
 */
package app.core;

import android.view.View;

import ccc71.cpu.huawei.R;

import java.util.Objects;

import lib3c.lib3c_2;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

public class GpuRefreshTask2 extends app.core.BackgroundTask2 {

    public final GpuFrequencyFragment2 owner;

    /**
     * Filled by doInBackground and read by onPostExecute; maxFrequency and currentFrequency are
     * the raw values divided by 1000.
     */
    public int maxFrequency;
    public int currentFrequency;
    public int gpuLoad;
    public String[] governorList;
    public int[] frequencyTable;
    public String currentGovernor;

    /**
     * Refresh to get the current GPU info
     */
    public GpuRefreshTask2(GpuFrequencyFragment2 owner) {
        super(10);
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] params) {
        maxFrequency = owner.controller.getMaxFrequency()/1000;

        Objects.requireNonNull(owner.controller);
        currentFrequency = (int) (PathFiles.readInt("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/frequency") / 1000);
        frequencyTable = owner.controller.getAvailableFrequencies();
        governorList = owner.controller.getAvailableGovernors();
        currentGovernor = owner.controller.getCurrentGovernor();
        gpuLoad = owner.controller.getBusyPercent();

        owner.runningTasks.remove(this);
        return null;
    }

    @Override
    public void onPostExecute (Object none) {
        if (owner.isActivityGone()) {
             return;
        }

        // Governor
        lib3c_drop_down sel = owner.rootView.findViewById(R.id.gpu_gov);
        if (governorList == null || governorList.length == 0) {
            sel.setVisibility(View.GONE);
        }
        else {
            sel.setVisibility(View.VISIBLE);
            // Entries are set only while empty, so a later refresh keeps the user's selection and
            // does not attach a second listener.
            if (sel.getEntries() == null) {
                sel.setEntries(governorList);
                sel.setSelected(currentGovernor);
                sel.setOnItemSelectedListener(new GpuListener(this, 0));
            }
        }

        // Max frequency
        lib3c_frequency fspin = owner.rootView.findViewById(R.id.gpu_max_freq);
        if (fspin.getFrequencies() == null) {
            fspin.setFrequencies(frequencyTable);
            fspin.setFrequency(maxFrequency);
            fspin.setOnFrequencyChangedBackground(new GpuListener(this, 1));
        }

        // read only, disable the controls
        if (!lib3c_2.writeAccess) {
            sel.setEnabled(false);
            fspin.setEnabled(false);
        }

        // Current frequency
        lib3c_usage_bar pbar = owner.rootView.findViewById(R.id.gpu_freq_bar);
        // Skips an empty table and a zero span. Example: table 200000..600000 and current 400000
        // give (400000-200000)*100/400000 = 50 percent.
        if (frequencyTable.length > 0 && (frequencyTable[frequencyTable.length - 1] - frequencyTable[0]) != 0) {
            pbar.setPercent((currentFrequency - frequencyTable[0]) * 100
                    / (frequencyTable[frequencyTable.length - 1] - frequencyTable[0]),
                    FormatUtils.formatFrequency(currentFrequency));
        }

        // Current load
        pbar = owner.rootView.findViewById(R.id.gpu_load_bar);
        // A negative load hides the bar.
        if (gpuLoad >= 0) {
            pbar.setVisibility(View.VISIBLE);
            pbar.setPercent(gpuLoad, FormatUtils.formatPercent(gpuLoad));
        } else {
            pbar.setVisibility(View.GONE);
        }
    }
}
