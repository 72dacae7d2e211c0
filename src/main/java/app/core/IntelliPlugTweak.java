/*
 * Control for a single kernel module parameter: it gives ControlBase one sysfs path and a script
 * name, and returns true for usesSingleWrite.
 */
package app.core;

import android.content.Context;

public class IntelliPlugTweak extends ControlBase {
    public static final String[] paths = {"/sys/module/intelli_plug/parameters/intelli_plug_active"};

    public IntelliPlugTweak(Context context) {
        super(context);
    }

    @Override
    public String getScriptName() {
        return "99_at_intelliplug";
    }

    @Override
    public boolean usesSingleWrite() {
        return true;
    }

    @Override
    public String[] getPaths() {
        return paths;
    }
}
