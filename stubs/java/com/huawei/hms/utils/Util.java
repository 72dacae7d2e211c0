// Stand-in for Huawei mobile services' Util: the app id, which is the app's package name here (no
// AppGallery registration exists).
package com.huawei.hms.utils;

import android.content.Context;

public final class Util {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
