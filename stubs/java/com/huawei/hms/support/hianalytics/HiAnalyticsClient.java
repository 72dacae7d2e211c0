// Stand-in for Huawei's HiAnalytics client: there is no analytics server here, so an API entry is
// only logged, under the id that is handed back to go along with the call.
package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class HiAnalyticsClient {
    public static String reportEntry(Context context, String apiName, int sdkVersionCode) {
        String id = UUID.randomUUID().toString();
        Log.i("HiAnalyticsClient", apiName + " (sdk " + sdkVersionCode + ") " + id);
        return id;
    }
}
