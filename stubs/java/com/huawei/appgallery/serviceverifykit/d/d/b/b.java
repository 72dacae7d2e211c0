// Stand-in for the logger of Huawei's service verify kit: c(tag, message) logs at info level.
package com.huawei.appgallery.serviceverifykit.d.d.b;

import android.util.Log;

public final class b {
    public static void c(String tag, String message) {
        Log.i(tag, message);
    }
}
