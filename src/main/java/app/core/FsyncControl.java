/*
 * Switches fsync on or off through whichever of four known kernel files exists, writing only that
 * one file since usesSingleWrite() returns true.
 */
package app.core;

import android.content.Context;

public class FsyncControl extends ControlBase {
    public static final String[] FSYNC_PATHS = new String[] {
        "/sys/module/sync/parameters/fsync_enabled",
        "/sys/kernel/dyn_fsync/Dyn_fsync_active", // dyn_fsync
        "/sys/devices/virtual/misc/fsynccontrol/fsync_enabled",
        "/sys/class/misc/fsynccontrol/fsync_enabled"
    };

    public FsyncControl(Context context) {
        super(context);
    }

    @Override
    public String[] getPaths() {
        return FSYNC_PATHS;
    }

    @Override
    public String getScriptName() {
        return "99_at_fsync";
    }

    @Override
    public boolean usesSingleWrite() {
        return true;
    }

    @Override
    public String getScriptContent(Object value) {
        if (activeIndex < 0) return "";

        // Path 0 takes Y or N and the others 1 or 0; e.g. Integer 5 with activeIndex 2 becomes
        // "1", and false with activeIndex 0 becomes "N".
        if (value instanceof Integer) {
            if (((Integer) value) != 0)
                return super.getScriptContent( activeIndex == 0 ? "Y" : "1" );
            else
                return super.getScriptContent( activeIndex == 0 ? "N" : "0" );
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) return super.getScriptContent( activeIndex == 0 ? "Y" : "1" );
            else return super.getScriptContent( activeIndex == 0 ? "N" : "0" );
        }
        // Any other type, including null, produces no script.
        return "";
    }
}
