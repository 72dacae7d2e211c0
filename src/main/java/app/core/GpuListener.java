/*
 * Listener for a GpuRefreshTask2's governor drop-down and frequency bar. Each one writes its value
 * to sysfs under the SGX device and then asks the task's owner to refresh.
 */
package app.core;

import lib3c.SystemAccess;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;

public final class GpuListener implements lib3c_drop_down.OnSelectionListener, lib3c_frequency.OnFrequencyListener {
    /**
     * The Gpu refresh task.
     */
    public final GpuRefreshTask2 owner;

    /**
     * Instantiates a new gpu listener.
     *
     * @param _owner the owner
     */
    public GpuListener(GpuRefreshTask2 _owner, @SuppressWarnings("unused") int dummy) {
        owner = _owner;
    }

    @Override
    public void onSelected(lib3c_drop_down spinner, int pos) {
        String selectedEntry = spinner.getSelectedEntry();
        SystemAccess.writeFile(String.valueOf(selectedEntry), "/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/governor", false);
        owner.owner.refreshParent();
    }

    @Override
	public int onFrequencyChanged(lib3c_frequency seekbar, int value) {
    	// The bar value is multiplied by 1000 before writing, so 384 becomes 384000, and the
    	// frequency read back is divided by 1000 on return.
    	SystemAccess.writeFile(String.valueOf(value * 1000), "/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/frequency_limit", false);
		owner.owner.controller.getCurrentFrequency();
    	owner.owner.refreshParent();
    	
		// returns the frequency in MHz
    	return owner.owner.controller.getCurrentFrequency()/1000;
	}
}
