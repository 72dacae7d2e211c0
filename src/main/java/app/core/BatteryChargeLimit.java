/*
 * Describes a battery charging-limit control to ControlBase by supplying a script name and three
 * candidate sysfs paths, and by answering true to usesSingleWrite; it keeps no state of its own.
 */
package app.core;

import android.content.Context;

public class BatteryChargeLimit extends ControlBase {
    /**
     * Candidate sysfs files for the charging limit, handed to ControlBase through getPaths.
     */
    public static final String[] CHARGE_LIMIT_PATHS = {
            "/sys/class/misc/battery/batterylifeextender/charging_limit",
            "/sys/devices/virtual/misc/batterylifeextender/charging_limit",
            "/sys/class/misc/batterylifeextender/charging_limit"
    };

    public BatteryChargeLimit(Context context) {
        super(context);
    }

    @Override
    public String getScriptName() {
        return "99_at_blx";
    }

    @Override
    public String[] getPaths() {
        return CHARGE_LIMIT_PATHS;
    }

    @Override
    public boolean usesSingleWrite() {
        return true;
    }
}
