// Stand-in for Huawei's JOS Utils: the version code of this game SDK stand-in.
package com.huawei.hms.jos.util;

import android.content.Context;

public final class Utils {
    public static final int SDK_VERSION_CODE = 40000000;

    public static int getSDKVersionCode(Context context) {
        return SDK_VERSION_CODE;
    }
}
