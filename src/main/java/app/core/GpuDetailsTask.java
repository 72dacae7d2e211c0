/*
 * Reads GPU state through the owner's brickHelper on a background thread into fields, then applies
 * them to the owner's views on the UI thread. The governor drop-down and max-frequency widget are
 * filled and given listeners only when they have no entries yet; later runs only change
 * visibility, enabled state and the two usage bars.
 */
package app.core;

import android.os.Process;
import android.view.View;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

public class GpuDetailsTask extends BackgroundTask
{
	public int mMaxFrequency;
	public int mCurrentFrequency;
	public int[] mFrequencyTable;
	public String[] mAvailableGovernors;
	public String mCurrentGovernor;
	public boolean mUnsupported;
	public int mCurrentLoad;
	public final GpuBrickedFragment2 gpuOwner;
	
	public GpuDetailsTask(GpuBrickedFragment2 owner)
	{
		super(Process.THREAD_PRIORITY_BACKGROUND);
		gpuOwner = owner;
	}

	@Override
	public Object doInBackground(Object[] arg0)
	{
		// Read the GPU state
		mMaxFrequency = gpuOwner.brickHelper.getMaxFrequency() / 1000;
		// Max and current are divided by 1000, while the frequency table is kept as returned; the
		// usage bar below compares mCurrentFrequency with that table directly.
		mCurrentFrequency = gpuOwner.brickHelper.getCurrentFrequency() / 1000;
		mFrequencyTable = gpuOwner.brickHelper.getAvailableFrequencies();
		mAvailableGovernors = gpuOwner.brickHelper.getAvailableGovernors();
		mCurrentGovernor = gpuOwner.brickHelper.getGovernor();
		
	    mUnsupported = gpuOwner.brickHelper.hasFrequencies();
		
		mCurrentLoad = gpuOwner.brickHelper.getBusyPercent();
		
		// Remove myself from the background tasks
		gpuOwner.runningTasks.remove(this);
		
		// The task has already removed itself from the owner's runningTasks, so the owner stops
		// tracking it once the read finishes.
		return null;
	}
	
	@Override
	public void onPostExecute(Object result)
	{
		// don't do that if the monitoring is already stopped
		if (gpuOwner.isActivityGone())
			return;
			
		// A true mUnsupported, taken from hasFrequencies, hides the whole details panel.
		gpuOwner.rootView.findViewById(R.id.gpu_details).setVisibility(mUnsupported ? View.GONE : View.VISIBLE);
		
		// update GPU governor stuff
	    lib3c_drop_down gpuGovernorDrop = gpuOwner.rootView.findViewById(R.id.gpu_gov);
		if (mAvailableGovernors != null && mAvailableGovernors.length != 0) {
			gpuGovernorDrop.setVisibility(View.VISIBLE);
			// update UI
			if (gpuGovernorDrop.getEntries() == null) {
				// Filled only while getEntries is null, so later refreshes neither reset the
				// selection nor add another listener.
				gpuGovernorDrop.setEntries(mAvailableGovernors);
				gpuGovernorDrop.setSelected(mCurrentGovernor);
				gpuGovernorDrop.setOnItemSelectedListener(new DropDownFrequencyListener(this, 0));
			}
		} else
			gpuGovernorDrop.setVisibility(View.GONE);
		
		// update GPU frequencies stuff
		lib3c_frequency gpuFreqFrequency = gpuOwner.rootView.findViewById(R.id.gpu_max_freq);
		if (gpuFreqFrequency.getFrequencies() == null) {
			gpuFreqFrequency.setFrequencies(mFrequencyTable);
			gpuFreqFrequency.setFrequency(mMaxFrequency);
			gpuFreqFrequency.setOnFrequencyChangedBackground(new DropDownFrequencyListener(this, 1));
		}
		
		// block GPU frequencies stuff
		if (!lib3c_root.rooted) {
			// Without root both controls are disabled on every run, since the listeners write
			// through root.
			gpuGovernorDrop.setEnabled(false);
			gpuFreqFrequency.setEnabled(false);
		}
		
		// update progress bars
	    lib3c_usage_bar gpuFreqBar = gpuOwner.rootView.findViewById(R.id.gpu_freq_bar);
	    // The guard skips an empty table and one whose first and last entries are equal, which
	    // would divide by zero. With a table from 100 to 500 and current 300: (300 - 100) * 100 /
	    // (500 - 100) = 50 percent.
	    if (mFrequencyTable.length > 0 && (mFrequencyTable[mFrequencyTable.length-1] - mFrequencyTable[0]) != 0) {
		    // update the frequency usage bar
	        gpuFreqBar.setPercent((mCurrentFrequency - mFrequencyTable[0]) * 100 / (mFrequencyTable[mFrequencyTable.length-1] - mFrequencyTable[0]), FormatUtils.formatFrequency(mCurrentFrequency));
	    }

	    // update the 3D usage bar
	    lib3c_usage_bar gpuLoadBar = gpuOwner.rootView.findViewById(R.id.gpu_load_bar);
	    // A negative load hides the bar.
	    if (mCurrentLoad >= 0) {
	        gpuLoadBar.setVisibility(View.VISIBLE);
	        gpuLoadBar.setPercent(mCurrentLoad, FormatUtils.formatPercent(mCurrentLoad));
	    } else {
	        gpuLoadBar.setVisibility(View.GONE);
	    }
	}
}
