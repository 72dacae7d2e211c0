/*
 * Reads GPU frequency limits, current frequency, load and governors from the owner fragment's
 * gpuModel on a background thread, then fills the fragment's views on the UI side. The governor
 * list and the min and max frequency pickers are set up only while they have no entries, so later
 * runs only refresh the two bars. Each picker gets a FrequencyDropDownListener with index 0, 1 or
 * 2. Without root the pickers are disabled.
 */
package app.core;

import android.view.View;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_2;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

public class GpuFreqLoader extends BackgroundTask2 {
    
    public int minFreq;
    public int maxFreq;
    public int curFreq;
    public String governor;
    public int[] frequencies;
    public int loadPercent;
    public String[] governors;
    public final ExynosGpuFragment owner;

    public GpuFreqLoader(ExynosGpuFragment owner) {
        super(10);
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // get current values 
        this.maxFreq = owner.gpuModel.getMaxFrequency();
        this.minFreq = owner.gpuModel.getMinFrequency();
        this.curFreq = owner.gpuModel.getCurrentFrequency();
        this.loadPercent = owner.gpuModel.getBusyPercent();
        this.frequencies = owner.gpuModel.getAvailableFrequencies();
        this.governors = owner.gpuModel.getAvailableGovernors();
        this.governor = owner.gpuModel.getGovernor();
        // Drops itself from the owner's task list once all values are read, before the UI step
        // runs.
        owner.runningTasks.remove(this);
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // show results
        if (owner.isActivityGone()) return;
        
        // gov
        lib3c_drop_down spinner = owner.rootView.findViewById(R.id.gpu_gov);
        // A null or empty governor list hides the drop-down.
        if (governors != null && governors.length != 0) {
            spinner.setVisibility(View.VISIBLE);
            if (spinner.getEntries() == null) {
                // only initialise once
                spinner.setEntries(governors);
                spinner.setSelected(governor);
                spinner.setOnItemSelectedListener(new FrequencyDropDownListener(this,0));
            }
        } else {
            spinner.setVisibility(View.GONE);
        }
        // max freq
        lib3c_frequency spin2 = owner.rootView.findViewById(R.id.gpu_max_freq);
        if (spin2.getFrequencies() == null) {
            spin2.setFrequencies(frequencies);
            spin2.setFrequency(maxFreq);
            spin2.setOnFrequencyChangedBackground(new FrequencyDropDownListener(this,1));
        }
        // disable when not rooted
        if (!lib3c_2.rooted) {
            spinner.setEnabled(false);
            spin2.setEnabled(false);
        }

        // min freq
        spin2 = owner.rootView.findViewById(R.id.gpu_min_freq);
        if (spin2.getFrequencies() == null) {
            spin2.setFrequencies(frequencies);
            spin2.setFrequency(minFreq);
            spin2.setOnFrequencyChangedBackground(new FrequencyDropDownListener(this,2));
        }
        // disable when not rooted
        if (!lib3c_2.rooted) 
            spin2.setEnabled(false);
        // current frequency
        lib3c_usage_bar percent2 = owner.rootView.findViewById(R.id.gpu_freq_bar);
        int len = frequencies.length;
        if (len > 0) {
            // The bar shows the current frequency's place between the first and last listed
            // frequencies, e.g. list 100..600 and 350 give (350-100)*100/500 = 50 percent; equal
            // ends skip the update to avoid dividing by zero.
            int totalFrequency = frequencies[len - 1] - frequencies[0];
            if (totalFrequency != 0) {
                int totalPercent = (curFreq - frequencies[0]) * 100;
                percent2.setPercent(totalPercent/totalFrequency, FormatUtils.formatFrequency(curFreq));
            }
        }
        // usage
        percent2 = owner.rootView.findViewById(R.id.gpu_load_bar);
        // A negative load hides the load bar.
        if (loadPercent >= 0) {
            percent2.setVisibility(View.VISIBLE);
            percent2.setPercent(loadPercent, FormatUtils.formatPercent(loadPercent));
        } else {
            percent2.setVisibility(View.GONE);
        }
    }
}
