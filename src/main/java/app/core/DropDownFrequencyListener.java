/*
 * Links GPU controls to the brick helper. Picking a drop-down entry sets the governor, moving the
 * frequency widget sets the maximum frequency, and both then refresh the parent view.
 */
package app.core;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;

public final class DropDownFrequencyListener implements
        lib3c_frequency.OnFrequencyChangedListener, lib3c_drop_down.OnItemSelectedListener
{

    public final GpuDetailsTask owner;

    /**
     * The int argument is not stored.
     */
    public DropDownFrequencyListener(GpuDetailsTask gpuDetailsTask, int i)
    {
        this.owner = gpuDetailsTask;
    }

    @Override
    public void onItemSelected(lib3c_drop_down drop_down, int index)
    {
        owner.gpuOwner.brickHelper.setGovernor(drop_down.getSelectedEntry());
        owner.gpuOwner.refreshParent();
    }

    @Override
    public int onFrequencyChanged(lib3c_frequency view, int requestFreq)
    {
        // The widget uses units 1000 times coarser than the helper. For example, request 500 sets
        // 500000, and a read-back of 480000 returns 480.
        owner.gpuOwner.brickHelper.setMaxFrequency(requestFreq * 1000);
        owner.gpuOwner.refreshParent();
        return owner.gpuOwner.brickHelper.getMaxFrequency() / 1000;
    }
}
