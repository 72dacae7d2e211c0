// Stand-in for Huawei's AssistantInstaller: there is no app store here, so no install can start
// and the callback is told so.
package com.huawei.hms.game;

import android.app.Activity;

public final class AssistantInstaller {
    private static final AssistantInstaller INSTANCE = new AssistantInstaller();

    public static AssistantInstaller getInstance() {
        return INSTANCE;
    }

    public void install(Activity activity, String packageName, int minVersion, InstallCallback callback) {
        callback.onFailure("no app store for " + packageName + " " + minVersion);
    }
}
