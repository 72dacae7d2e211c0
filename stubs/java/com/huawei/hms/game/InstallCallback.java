// Stand-in for Huawei's game-assistant InstallCallback: told how an install ended.
package com.huawei.hms.game;

import android.app.Activity;
import android.util.Log;

public class InstallCallback {
    private final Activity activity;

    public InstallCallback(Activity activity) {
        this.activity = activity;
    }

    public void onFailure(String reason) {
        Log.w("InstallCallback", "game assistant not installed over " + activity + ": " + reason);
    }
}
