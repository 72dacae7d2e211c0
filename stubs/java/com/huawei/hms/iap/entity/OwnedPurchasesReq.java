// Stand-in for Huawei in-app purchases' OwnedPurchasesReq: which kind of items to list.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
