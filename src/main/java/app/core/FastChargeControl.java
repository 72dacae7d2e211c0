/*
 * Supplies ControlBase with the two candidate sysfs paths for fast charging, the boot script name
 * 99_at_fastcharge, and single-write mode.
 */
package app.core;

import android.content.Context;

public class FastChargeControl extends ControlBase {
    public final static String[] FAST_CHARGE_PATHS = new String[]{
            "/sys/devices/platform/htc_battery/fast_charge",
            "/sys/kernel/fast_charge/force_fast_charge"
    };

    public FastChargeControl(Context context) {
        super(context);
    }

    @Override
    public String[] getPaths() {
        return FAST_CHARGE_PATHS;
    }

    @Override
    public String getScriptName() {
        return "99_at_fastcharge";
    }

    @Override
    public boolean usesSingleWrite() {
        return true;
    }
}
