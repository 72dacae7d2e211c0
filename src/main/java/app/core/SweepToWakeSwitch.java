/*
 * Sweep-to-wake control that supplies ControlBase with its candidate sysfs paths, a script name
 * and a single-write setting.
 */
package app.core;

import android.content.Context;

/**
 * A class to handle the sweep to wake switch
 */
public class SweepToWakeSwitch extends ControlBase {
    /**
     * Candidate sysfs nodes for the sweep-to-wake switch, returned unchanged by getPaths.
     */
    public static final String[] sweepPaths = {"/sys/android_touch/sweep2wake", "/sys/devices/virtual/misc/touchwake/enabled", "/sys/android_key/sweep2wake"};

    public SweepToWakeSwitch(Context context) {
        super(context);
    }

    @Override
    public String getScriptName() {
        return "99_at_sweep";
    }

    @Override
    public boolean usesSingleWrite() {
        return true;
    }

    @Override
    public String[] getPaths() {
        return sweepPaths;
    }
}
