// Stand-in for Huawei in-app purchases' InAppPurchaseData: one purchase, read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String productId;
    private final int purchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.getString("productId");
        purchaseState = object.optInt("purchaseState", -1);
    }

    /** The JSON of a completed purchase (state 0) of the item. */
    public static String toJson(String productId) {
        try {
            return new JSONObject().put("productId", productId).put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
