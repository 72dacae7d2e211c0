// Stand-in for Huawei mobile services' HMSLog: writes to Android's log.
package com.huawei.hms.support.log;

import android.util.Log;

public final class HMSLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
