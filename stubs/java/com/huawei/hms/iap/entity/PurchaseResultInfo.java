// Stand-in for Huawei in-app purchases' PurchaseResultInfo: the return code of a purchase (0 when
// paid), its error message and the purchase data as JSON.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private final int returnCode;
    private final String errMsg;
    private final String inAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String errMsg, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }
}
