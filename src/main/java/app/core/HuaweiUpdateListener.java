/*
 * Receives the results of an app update check from the HMS update SDK. Every callback logs under
 * the "3c.ui" tag. An update result that carries upgrade info opens the SDK's update dialog on the
 * stored activity. Market install info is also handed to StringUtils2.processIntent.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class HuaweiUpdateListener implements CheckUpdateCallBack {

    public Activity activity;

    public HuaweiUpdateListener(Activity act) {
        activity = act;
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // A null intent is ignored. Missing extras default to 0 for status and fail cause, and to
        // null for the reason and the info.
        if (intent != null) {
            int status = intent.getIntExtra("status", 0);
            int rtnCode = intent.getIntExtra("failcause", 0);
            String rtnMessage = intent.getStringExtra("failreason");
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            Log.w("3c.ui", "Huawei app update: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage + " (" + info + ")");
            // Only an ApkUpgradeInfo payload leads to the dialog; any other or missing payload is
            // just logged.
            if (info instanceof ApkUpgradeInfo) {
                JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) info, true);
            }
        }
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
        android.util.Log.w("3c.ui", "Huawei app update market install info: " + intent);
        StringUtils2.processIntent(intent);
    }

    @Override
    public void onMarketStoreError(int i) {
        android.util.Log.w("3c.ui", "Huawei app update market store error: " + i);
    }

    @Override
    public void onUpdateStoreError(int i) {
        android.util.Log.w("3c.ui", "Huawei app update error: " + i);
    }
}
