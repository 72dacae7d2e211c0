/*
 * Handles success and failure results of in-app purchase requests and picks how to read a success
 * result by kind: 0 for owned purchases, 1 for an environment-ready check, any other value for
 * product details. Each path updates static state in InAppPurchases or ProductCatalog and then
 * reports the outcome to the switch listener.
 */
package app.core;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;

import org.json.JSONException;

public final class PurchaseCallback implements OnSuccessListener, OnFailureListener {
    public final OnSwitchListener callback;
    /**
     * Selects the result type onSuccess casts to, so it must match the request this callback was
     * attached to.
     */
    public final int kind;

    @Override
    public void onFailure(Exception exception) {
        OnSwitchListener listener = this.callback;
        // Failures of every kind share this path and report false.
        InAppPurchases.loadingInProgress = true;
        if (listener != null) {
            listener.onStateChanged(false);
        }
    }

    @Override
    public void onSuccess(Object object) {
        switch (kind) {
            case 0:
                OnSwitchListener purchaseListener = this.callback;
                OwnedPurchasesResult ownedPurchasesResult = (OwnedPurchasesResult) object;
                if (ownedPurchasesResult != null
                        && !ownedPurchasesResult.getInAppPurchaseDataList().isEmpty()) {
                    // Each entry is a JSON string; only purchase state 0 adds its product id to
                    // purchasedSkus, and entries that fail to parse are skipped.
                    for (String json : ownedPurchasesResult.getInAppPurchaseDataList()) {
                        try {
                            InAppPurchaseData purchaseData = new InAppPurchaseData(json);
                            if (purchaseData.getPurchaseState() == 0) {
                                InAppPurchases.purchasedSkus.add(purchaseData.getProductId());
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
                // Set whenever the owned-purchase query succeeds, with or without purchases found.
                InAppPurchases.proUnlocked = true;
                if (purchaseListener != null) {
                    purchaseListener.onStateChanged(true);
                }
                return;
            case 1:
                OnSwitchListener checkListener = this.callback;
                IsEnvReadyResult envReadyResult = (IsEnvReadyResult) object;
                // The ready result itself is not inspected; success alone clears the loading flag.
                InAppPurchases.loadingInProgress = false;
                checkListener.onStateChanged(true);
                return;
            default:
                OnSwitchListener catalogListener = this.callback;
                ProductInfoResult productInfoResult = (ProductInfoResult) object;
                if (productInfoResult != null && !productInfoResult.getProductInfoList().isEmpty()) {
                    for (ProductInfo info : productInfoResult.getProductInfoList()) {
                        // Products are keyed by product id, so a repeated id replaces the earlier
                        // entry.
                        ProductCatalog.products.put(info.getProductId(), info);
                    }
                }
                InAppPurchases.proUnlocked = true;
                if (catalogListener != null) {
                    catalogListener.onStateChanged(true);
                }
                return;
        }
    }

    public PurchaseCallback(OnSwitchListener callback, int kind) {
        this.kind = kind;
        // Every branch stores the same callback; only kind decides how results are handled.
        if (kind != 1) {
            if (kind != 2) {
                this.callback = callback;
                return;
            }
            this.callback = callback;
            return;
        }
        this.callback = callback;
    }
}
