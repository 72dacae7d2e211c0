/*
 * Reacts to a drop-down and a frequency control on the owner's fragment: picking an entry sets the
 * GPU governor, and moving the frequency writes a DVFS max or min lock file, refreshes the parent
 * and reports the frequency read back.
 */
package app.core;

import lib3c.SystemAccess;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;

	public final class MaliLockListener implements lib3c_drop_down.OnItemSelectedListener, lib3c_frequency.OnFrequencyChangeListener {
			public final int mode;
			public final GpuInfoTask2 owner;
			
			public MaliLockListener(GpuInfoTask2 owner, int mode) {
				this.mode = mode;
				this.owner = owner;
			}
			@Override
			public void onItemSelected(lib3c_drop_down view,
					int position) {
				owner.fragment.gpuModel.setGovernor(view.getSelectedEntry());
				owner.fragment.refreshParent();
			}
			@Override
			public int onFrequencyChanged(lib3c_frequency view, int progress) {
				// Mode 1 writes the max lock; any other mode value writes the min lock.
				switch (mode) {
					case 1: { // Max lock
						SystemAccess.writeToFile(String.valueOf(progress), "/sys/devices/11800000.mali/dvfs_max_lock", false);
						owner.fragment.gpuModel.getMaxFrequency();
						owner.fragment.refreshParent();
						int freq = owner.fragment.gpuModel.getMaxFrequency();
						// A read-back of -1 falls back to the requested value.
						return freq != -1 ? freq : progress;
					}
					default: { // Min lock
						SystemAccess.writeToFile(String.valueOf(progress), "/sys/devices/11800000.mali/dvfs_min_lock", false);
						owner.fragment.gpuModel.getMinFrequency();
						owner.fragment.refreshParent();
						int freq = owner.fragment.gpuModel.getMinFrequency();
						return freq != -1 ? freq : progress;
					}
				}
			}
		}
