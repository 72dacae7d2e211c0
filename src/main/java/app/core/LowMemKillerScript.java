/*
 * Builds a shell script named 99_at_oom that makes the minfree kernel parameter writable and
 * writes the given value into it. The first instance checks once whether that parameter exists and
 * can be read, and caches the answer in a static.
 */
package app.core;

import android.content.Context;
import android.util.Log;

/**
 * This script writes the low memory killer minfree values
 */

public class LowMemKillerScript extends ScriptRunner {
    /**
     * Null until the first constructor runs; it is static, so the file check happens once for all
     * instances.
     */
    public static Boolean lowMemKillerSupported = null;

    public LowMemKillerScript(Context ctx) {
        super(ctx);
        if (lowMemKillerSupported == null) {
            if (PathFiles.fromPath("/sys/module/lowmemorykiller/parameters/minfree").exists()) {
                // Supported only when the file exists and its first line can be read.
                lowMemKillerSupported = PathFiles.readFirstLine("/sys/module/lowmemorykiller/parameters/minfree") != null;
            } else {
                lowMemKillerSupported = false;
            }
        }

        lowMemKillerSupported.booleanValue();
    }

    @Override
    public String getScriptName() {
        return "99_at_oom";
    }

    @Override
    public String getScriptContent(Object value) {
        try {
            // The value must be a String; it goes unchanged inside single quotes. A value of
            // another type throws ClassCastException, which is caught below so that null is
            // returned.
            return "#!/system/bin/sh\n" +
                        "chmod 666 /sys/module/lowmemorykiller/parameters/minfree\necho '" +
                        (String) value +
                        "' > /sys/module/lowmemorykiller/parameters/minfree\n";
        } catch (Exception e) {
            Log.e("3c.control", "Failed to read source script: "+e);
            return null;
        }
    }

}
