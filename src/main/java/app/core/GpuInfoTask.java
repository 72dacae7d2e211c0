/*
 * Background task that reads the GPU state from the owner's gpuModel and then updates the owner's
 * views on the UI thread. The governor list and frequency widget are filled and given
 * SettingsListener callbacks only on the first run, while the usage bars are refreshed on every
 * run. Without root access the controls stay visible but are disabled.
 */
package app.core;

import android.view.View;

import ccc71.cpu.huawei.R;

import lib3c.SystemAccess;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

public class GpuInfoTask extends BackgroundTask2 {
	public final GpuBrickedFragment owner;
	// output
	public int[] frequencies;
	public int minFreq;
    public int curFreq;
    public String[] governors;
    public String governor;
    public int load;
    public boolean hidden;
    
    public GpuInfoTask(GpuBrickedFragment owner) {
    	super(10);
    	this.owner = owner;
    }
    
    @Override
    public Object doInBackground(Object[] params)
    {
    	// minFreq takes getMaxFrequency()/1000 and is the value shown in the max-frequency widget;
    	// curFreq is scaled by the same 1000.
    	minFreq = owner.gpuModel.getMaxFrequency() / 1000;
    	curFreq = owner.gpuModel.getCurrentFrequency() / 1000;
    	frequencies = owner.gpuModel.getAvailableFrequencies();
    	governors = owner.gpuModel.getAvailableGovernors();
    	governor = owner.gpuModel.getGovernor();
    	// When hasFrequencies() is true, the gpu_details view is hidden.
    	hidden = owner.gpuModel.hasFrequencies();
    	
    	load = owner.gpuModel.getBusyPercent();
    	// The task removes itself from the owner's runningTasks once all reads are done, before
    	// the UI update runs.
    	owner.runningTasks.remove(this);
    	return null;
    }

	@Override
    public void onPostExecute(Object result)
    {
		// Skips all view work if the fragment has lost its activity while the task was running.
		if (owner.isActivityGone() || owner.getActivity() == null)
			return;
		
		owner.rootView.findViewById(R.id.gpu_details).setVisibility(hidden ? View.GONE : View.VISIBLE);

		lib3c_drop_down gpugov = (lib3c_drop_down) owner.rootView.findViewById(R.id.gpu_gov);
		if (governors == null || governors.length == 0) {
			gpugov.setVisibility(View.GONE);
		}
		else {
			gpugov.setVisibility(View.VISIBLE);
			// Entries, selection and listener are set only once, so later refreshes keep the
			// user's current choice.
			if (gpugov.getEntries() == null) {
				gpugov.setEntries(governors);
				gpugov.setSelected(governor);
				gpugov.setOnItemSelectedListener(new SettingsListener(this, 0));
			}
		}
		
        lib3c_frequency max_freq = (lib3c_frequency) owner.rootView.findViewById(R.id.gpu_max_freq);
        if (max_freq.getFrequencies() == null) {
        	max_freq.setFrequencies(frequencies);
        	max_freq.setFrequency(minFreq);
    		max_freq.setOnFrequencyChangedBackground(new SettingsListener(this, 1));
        }
        
        if (!SystemAccess.rootAccess) {
    		gpugov.setEnabled(false);
    		max_freq.setEnabled(false);
        }
        
    	lib3c_usage_bar gpubar = (lib3c_usage_bar) owner.rootView.findViewById(R.id.gpu_freq_bar);
    	// Places curFreq within the span from the first to the last listed frequency: with [200,
    	// 400, 600] and curFreq 400, (400-200)*100/(600-200) gives 50. An empty list or equal ends
    	// would divide by zero, so those cases show 100 instead.
    	if (frequencies.length > 0 && frequencies[frequencies.length-1] - frequencies[0] != 0) {
    		gpubar.setPercent((curFreq-frequencies[0])*100/(frequencies[frequencies.length-1] - frequencies[0]), FormatUtils.formatFrequency(curFreq));
    	}
    	else {
    		gpubar.setPercent(100, FormatUtils.formatFrequency(curFreq));
    	}
        
    	lib3c_usage_bar gpuload = (lib3c_usage_bar) owner.rootView.findViewById(R.id.gpu_load_bar);
    	// A negative load hides the load bar.
    	if (load >= 0) {
    		gpuload.setVisibility(View.VISIBLE);
        	gpuload.setPercent(load, FormatUtils.formatPercent(load));
    	}
    	else {
    		gpuload.setVisibility(View.GONE);
    	}
    }
}
