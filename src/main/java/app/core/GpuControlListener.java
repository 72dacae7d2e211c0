/*
 * Writes GPU governor and frequency choices from the UI to the kgsl devfreq sysfs files through
 * root, then refreshes the owning screen. controlType selects the frequency file: 1 writes
 * max_freq, any other value writes min_freq.
 */
package app.core;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;

public final class GpuControlListener implements lib3c_drop_down.OnItemSelectedListener, lib3c_frequency.OnFrequencyChangedListener
{
	public final int controlType;
	public final GpuDetailsTask2 owner;
	
	public GpuControlListener(GpuDetailsTask2 owner, int controlType)
	{
		this.controlType = controlType;
		this.owner = owner;
	}

	@Override
	public void onItemSelected(lib3c_drop_down s, int id)
	{
		// The selected governor name is written as is to the governor file.
		lib3c_root.writeValue(s.getSelectedEntry(), "/sys/class/kgsl/kgsl-3d0/devfreq/governor");
		owner.owner.refreshParent();
	}

	@Override
	public int onFrequencyChanged(lib3c_frequency frequency, int string)
	{
		// default shares case 0, so any controlType other than 1 changes min_freq.
		switch (controlType) {
			default:
			// The widget value is multiplied by 1000 for the file, and the value read back is
			// divided by 1000: 450 is written as "450000".
			case 0:
				// User wants new lower frequency
				lib3c_root.writeValueWithFlag(String.valueOf(string * 1000), "/sys/class/kgsl/kgsl-3d0/devfreq/min_freq", false);
				// This reading is discarded; the return reads min_freq again after the refresh, so
				// the widget gets what the file reports after the write.
				owner.owner.fauxHelper.getMinFrequency();
				// Update the display
				owner.owner.refreshParent();
				// Return actual min_freq
				return owner.owner.fauxHelper.getMinFrequency() / 1000;
				
			case 1:
				// User wants new upper frequency
				lib3c_root.writeValue(String.valueOf(string * 1000), "/sys/class/kgsl/kgsl-3d0/devfreq/max_freq");
				// Discarded like the min_freq read; the return re-reads max_freq after the
				// refresh.
				owner.owner.fauxHelper.getMaxFrequency();
				// Update the display
				owner.owner.refreshParent();
				// Return actual max_freq
				return owner.owner.fauxHelper.getMaxFrequency() / 1000;
		}
	}
}
