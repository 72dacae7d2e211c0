// Stand-in for the Huawei app-update SDK's AppUpdateClient. There is no app store here, so no
// update dialog is shown; the request is only logged.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public class AppUpdateClient {
    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.w("hms.update", "No app store: update dialog not shown for " + info);
    }
}
