// Stand-in for Huawei's InnerActivityManager: the activity the game SDK shows its screens over.
// Without HMS Core nothing registers one, so there is none.
package com.huawei.hms.jos.manager;

import android.app.Activity;

public final class InnerActivityManager {
    private static final InnerActivityManager INSTANCE = new InnerActivityManager();
    private Activity currentActivity;

    public static InnerActivityManager get() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
