/*
 * Either lists the owned purchases or starts buying one product, depending on which constructor
 * built it. When billing is not ready, only the owned-purchases form has a listener to tell.
 * Otherwise the IAP client for the context sends the matching request, and the results go to
 * PurchaseCallback or FailureCallback, or to a resolution started on the activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.support.api.client.Status;

/**
 * Runs once the billing environment is ready. Without a sku it loads the owned purchases for the
 * callback; with one it starts buying it, and the result comes back to the activity as request
 * 12003.
 */
public final class StateCallback implements OnSwitchListener {
    public final Context context;
    public final OnSwitchListener callback;
    public final String sku;

    public StateCallback(Context context, OnSwitchListener callback) {
        this.context = context;
        this.callback = callback;
        this.sku = null;
    }

    /**
     * In the purchase form callback stays null, so a not-ready state is dropped silently; context
     * must be an Activity because the resolution is started on it.
     */
    public StateCallback(Activity activity, String sku) {
        this.context = activity;
        this.callback = null;
        this.sku = sku;
    }

    @Override
    public void onStateChanged(boolean ready) {
        if (!ready) {
            if (callback != null) {
                callback.onStateChanged(false);
            }
            return;
        }
        IapClient client = Iap.getIapClient(context);
        if (sku == null) {
            OwnedPurchasesReq req = new OwnedPurchasesReq();
            // 1: non-consumable
            req.setPriceType(1);
            client.obtainOwnedPurchases(req).addOnSuccessListener(new PurchaseCallback(callback, 0)).addOnFailureListener(new FailureCallback(context, callback));
        } else {
            PurchaseIntentReq req = new PurchaseIntentReq();
            // Uses the same price type as the owned-purchases query.
            req.setPriceType(1);
            req.setProductId(sku);
            client.createPurchaseIntent(req).addOnSuccessListener(result -> {
                Status status = result.getStatus();
                // Only a status with a resolution opens the purchase screen; without one, a
                // success result does nothing more.
                if (status.hasResolution()) {
                    status.startResolutionForResult((Activity) context, 12003);
                }
            }).addOnFailureListener(e -> ProductCatalog.report(e, context));
        }
    }
}
