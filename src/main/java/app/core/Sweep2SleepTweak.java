/*
 * Describes one sysfs control to ControlBase: its single file path, the script name it reports,
 * and that it uses a single write.
 */
package app.core;

import android.content.Context;

/**
 * The sweep to sleep switch of the touch screen driver.
 */
public class Sweep2SleepTweak extends ControlBase {
    public static final String[] sleepPaths = {"/sys/android_touch/sweep2sleep"};

    public Sweep2SleepTweak(Context context) {
        super(context);
    }

    @Override
    public String getScriptName() {
        return "99_at_sweep2sleep";
    }

    @Override
    public boolean usesSingleWrite() {
        return true;
    }

    @Override
    public String[] getPaths() {
        return sleepPaths;
    }
}
