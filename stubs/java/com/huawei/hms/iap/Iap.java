// Stand-in for Huawei in-app purchases (HMS IAP): hands out the billing client.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
