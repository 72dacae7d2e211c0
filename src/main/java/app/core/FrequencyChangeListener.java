/*
 * Applies a frequency picked in a frequency widget to the owning task's CPU controller and returns
 * the value the controller then reports. The mode given at construction selects maximum (0) or
 * minimum (any other value), and the widget's tag selects all cores (null) or one core (an Integer
 * index). Each path sets the value, refreshes the controller, then reads the setting back.
 */
package app.core;

import java.util.Objects;

import lib3c.ui.widgets.lib3c_frequency;

public final class FrequencyChangeListener implements lib3c_frequency.OnFrequencyChangeListener {
    public final int mode;
    public final FrequencyLoadTask owner;

    @Override
    public final int onFrequencyChanged(lib3c_frequency frequency, int value) {
        int result;
        // Only 0 means maximum; for example, modes 1 and -1 both take the minimum branch.
        switch (mode) {
            case 0:
                // Maximum frequency
                Objects.requireNonNull(owner);
                // Untagged widgets change the global limit, while tagged ones carry the core
                // index; a tag that isn't an Integer throws ClassCastException.
                if (frequency.getTag() == null) {
                    CpuController fragment = owner.owner;
                    int firstCore = CpuController.FIRST_CORE;
                    fragment.getCpuInfo().setMaxFrequency(value);
                    owner.owner.refresh();
                    result = owner.owner.getCpuInfo().getMaxFrequency();
                } else {
                    int cpu = (Integer) frequency.getTag();
                    CpuController fragment = owner.owner;
                    int firstCore = CpuController.FIRST_CORE;
                    fragment.getCpuInfo().setCpuMaxFrequency(cpu, value);
                    // The refresh comes before the read-back, so the returned value reflects the
                    // controller's state after the change.
                    owner.owner.refresh();
                    result = owner.owner.getCpuInfo().getCpuMaxFrequency(cpu);
                }
                break;

            default:
                // Minimum frequency
                Objects.requireNonNull(owner);
                if (frequency.getTag() == null) {
                    CpuController fragment = owner.owner;
                    int firstCore = CpuController.FIRST_CORE;
                    fragment.getCpuInfo().setMinFrequency(value);
                    owner.owner.refresh();
                    result = owner.owner.getCpuInfo().getMinFrequency();
                } else {
                    int cpu = (Integer) frequency.getTag();
                    CpuController fragment = owner.owner;
                    int firstCore = CpuController.FIRST_CORE;
                    fragment.getCpuInfo().setCpuMinFrequency(cpu, value);
                    owner.owner.refresh();
                    result = owner.owner.getCpuInfo().getCpuMinFrequency(cpu);
                }
                break;
        }

        return result;
    }

    public FrequencyChangeListener(FrequencyLoadTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
