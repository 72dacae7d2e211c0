// Stand-in for the Huawei app-update SDK's ApkUpgradeInfo: the update found, passed as an intent
// extra.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
