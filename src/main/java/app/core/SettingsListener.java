/*
 * Forwards GPU governor and maximum-frequency changes from a drop-down and a frequency picker to
 * the owner's gpuModel. Each change is followed by a parent refresh.
 */
package app.core;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;

public final class SettingsListener implements lib3c_drop_down.OnItemSelectedListener, lib3c_frequency.OnFrequencyChangeListener {
	public final GpuInfoTask owner;

	public SettingsListener(GpuInfoTask owner, int i) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(lib3c_drop_down lib3c_drop_down, int i) {
		GpuInfoTask baseFragment2 = this.owner;
		baseFragment2.owner.gpuModel.setGovernor(lib3c_drop_down.getSelectedEntry());
		baseFragment2.owner.refreshParent();
	}

	@Override
	public int onFrequencyChanged(lib3c_frequency lib3c_frequency, int i) {
		GpuInfoTask baseFragment2 = this.owner;
		baseFragment2.owner.gpuModel.setMaxFrequency(i * 1000);
		baseFragment2.owner.refreshParent();
		return baseFragment2.owner.gpuModel.getMaxFrequency() / 1000;
	}
}
