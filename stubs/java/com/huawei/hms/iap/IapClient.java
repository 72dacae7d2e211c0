// Stand-in for Huawei in-app purchases' IapClient. No billing service can be had here, so it
// answers unpaid: no owned purchases, and a purchase result carries a non-zero return code. Only a
// test's own call to setPaidForTest makes it answer paid for the items it names. Products asked
// for are offered under their own ids, with no price.
package com.huawei.hms.iap;

import android.content.Intent;

import app.core.CompletedTask;
import app.core.Task;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IapClient {
    /** Return code of a purchase that did not go through: the user cancelled or no store answered. */
    public static final int PURCHASE_CANCELLED = 60000;

    private static final Set<String> paid = new HashSet<>();

    /** For tests only: the items that the stand-in answers as paid (none by default). */
    public static void setPaidForTest(String... productIds) {
        paid.clear();
        paid.addAll(Arrays.asList(productIds));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return done(new IsEnvReadyResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        for (String productId : paid) {
            data.add(InAppPurchaseData.toJson(productId));
        }
        return done(new OwnedPurchasesResult(data));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            infos.add(new ProductInfo(productId, productId, "-", ""));
        }
        return done(new ProductInfoResult(infos));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent intent = new Intent("com.huawei.hms.iap.PURCHASE").putExtra("productId", req.getProductId());
        return done(new PurchaseIntentResult(new Status(0, null, intent)));
    }

    /** Reads the result that the purchase screen sent back: only a paid item succeeds. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent intent) {
        String productId = intent.getStringExtra("productId");
        if (productId != null && paid.contains(productId)) {
            return new PurchaseResultInfo(0, null, InAppPurchaseData.toJson(productId));
        }
        return new PurchaseResultInfo(PURCHASE_CANCELLED, "No billing service: purchase not made", null);
    }

    private static <T> Task<T> done(T result) {
        CompletedTask<T> task = new CompletedTask<>();
        task.setResult(result);
        return task;
    }
}
