/*
 * Connects frequency widgets and a governor drop-down to the GPU model reached through the
 * loader's owner. A frequency change sets the maximum clock when type is 1 and the minimum clock
 * otherwise. A drop-down selection sets the governor, and every change then calls refreshParent.
 */
package app.core;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;

final public class FrequencyDropDownListener implements lib3c_frequency.OnFrequencyChangedListener, lib3c_drop_down.OnSelectionChangedListener {
    public final int type;
    public final GpuFreqLoader loader;
    public FrequencyDropDownListener(GpuFreqLoader gpuLoader, int i) {
        super();
        this.type = i;
        this.loader = gpuLoader;
    }

    @Override
    public int onFrequencyChanged(lib3c_frequency ac_frequency, int i) {
        // Any type other than 1 takes the minimum branch. The value returned is read back from the
        // model after setting it, not the requested i.
        switch (this.type) {
            case 1:
                GpuFreqLoader gpuLoader = this.loader;
                gpuLoader.owner.gpuModel.setMaxClock(i);
                gpuLoader.owner.refreshParent();
                return this.loader.owner.gpuModel.getMaxFrequency();
            default:
                this.loader.owner.gpuModel.setMinClock(i);
                this.loader.owner.refreshParent();
                return this.loader.owner.gpuModel.getMinFrequency();
        }
    }

    @Override
    public void onSelectionChanged(lib3c_drop_down ac_drop_down, int i) {
        GpuFreqLoader gpuLoader = this.loader;
        gpuLoader.owner.gpuModel.setGovernor(ac_drop_down.getSelectedEntry());
        gpuLoader.owner.refreshParent();
    }

}
