/*
 * Applies a frequency picked on one of four GPU pages as the GPU maximum, then returns the value
 * read back. Each constructor sets kind and target together, so the switch can cast target safely.
 * Each branch writes the value its own way, refreshes the page's parent, and reads the result
 * back.
 */
package app.core;

import java.util.Objects;

import lib3c.SysfsWriter;
import lib3c.ui.widgets.lib3c_frequency;

/**
 * Applies the maximum frequency chosen on a GPU page. The constructor used sets kind, which
 * decides the target type and how the value is written.
 */
public final class GpuMaxDispatchListener implements lib3c_frequency.OnFrequencyChangeListener {
    /**
     * Only 5 to 8, one per constructor; it selects the branch in onFrequencyChanged and how target
     * is cast.
     */
    public final int kind;
    public final Object target;

    public GpuMaxDispatchListener(GpuFancyFragment target) {
        this.kind = 5;
        this.target = target;
    }

    public GpuMaxDispatchListener(GpuFrequencyFragment target) {
        this.kind = 6;
        this.target = target;
    }

    public GpuMaxDispatchListener(GpuFragment2 target) {
        this.kind = 7;
        this.target = target;
    }

    public GpuMaxDispatchListener(GpuFreqTask target) {
        this.kind = 8;
        this.target = target;
    }

    @Override
    public int onFrequencyChanged(lib3c_frequency frequencyView, int frequency) {
        int kind = this.kind;
        int result = 0;
        switch (kind) {
            case 5: {
                // The level at or above the chosen frequency is written; the maximum read back is
                // shown.
                int max = new GpuFrequencyReader().setNearestLevel(frequency);
                ((PagerFragment) this.target).refreshParent();
                return max;
            }
            case 6: {
                PagerFragment fragment = (GpuFrequencyFragment) this.target;
                Objects.requireNonNull(fragment);
                GpuMaxFreqController control = new GpuMaxFreqController();
                control.applyFreq(frequency);
                fragment.refreshParent();
                return control.getMaxFrequency();
            }
            case 7: {
                PagerFragment fragment = (GpuFragment2) this.target;
                Objects.requireNonNull(fragment);
                // gpu_oc holds the value divided by 1000: 450000 is written as "450", and a
                // read-back of 450 returns 450000.
                SysfsWriter.write(String.valueOf(frequency / 1000), "/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc", false);
                fragment.refreshParent();
                try {
                    result = Integer.parseInt(PathFiles.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc"));
                } catch (Exception e) {
                    // unreadable value leaves the result at 0
                }
                return result * 1000;
            }
            // Reached only for kind 8, since no constructor sets any other value.
            default: {
                GpuFreqTask task = (GpuFreqTask) this.target;
                GpuReader reader = task.host.gpuReader;
                Objects.requireNonNull(reader);
                // This file holds the value times 1000: 400 is written as "400000". A reading of
                // -1 means none, so the chosen frequency is returned unchanged.
                SysfsWriter.write(String.valueOf(frequency * 1000), "/sys/kernel/tegra_gpu/gpu_cap_rate", false);
                task.host.refreshParent();
                int current = reader.getMaxFrequency();
                return current != -1 ? current / 1000 : frequency;
            }
        }
    }
}
