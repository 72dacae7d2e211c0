/*
 * Handles frequency widget changes by writing the chosen value to the GPU min_freq file (which 0)
 * or max_freq file (any other which). It then refreshes the parent of host.host and returns the
 * limit read back through the model.
 */
package app.core;

import lib3c.SystemFiles;
import lib3c.ui.widgets.lib3c_frequency;

public final class FrequencyChangeListener2 implements lib3c_frequency.OnFrequencyChangeListener  {
    // 0 changes the minimum frequency, anything else the maximum
    public final int which;
    public final GpuStateLoader host;

    public FrequencyChangeListener2(GpuStateLoader host, int which) {
        this.which = which;
        this.host = host;
    }

	@Override
	public int onFrequencyChanged(lib3c_frequency frequencyWidget, int value) {
		switch (which) {
			case 0: {
				GpuFrequencyControl model = host.host.model;
				// The return value is read back from the file instead of echoing value, so if the
				// kernel rejects or alters the write, the widget gets the limit actually in force.
				SystemFiles.writeValue(String.valueOf(value), "/sys/devices/system/gpu/min_freq", false);
				model.getMinFrequency();
				host.host.refreshParent();
				return host.host.model.getMinFrequency();
			}
			default: {
				GpuFrequencyControl model = host.host.model;
				SystemFiles.writeValue(String.valueOf(value), "/sys/devices/system/gpu/max_freq", false);
				model.getMaxFrequency();
				host.host.refreshParent();
				return host.host.model.getMaxFrequency();
			}
		}
	}
}
