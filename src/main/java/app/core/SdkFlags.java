package app.core;

import android.os.Build;

/**
 * The mode value is fixed once, at class load, from the running API level.
 */
public class SdkFlags {
    // 2 from Android 5.0 (API 21) on, 3 before
    public static final int modeFlag = Build.VERSION.SDK_INT >= 21 ? 2 : 3;
}
