package app.core;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ProductInfo;

import java.util.HashMap;

/**
 * The store's product details, and the start of every billing call: the listener hears whether
 * the billing environment is ready.
 */
public class ProductCatalog {
    public static final HashMap<String, ProductInfo> products = new HashMap<>();

    public static void load(Context context, OnSwitchListener listener) {
        Iap.getIapClient(context).isEnvReady()
                .addOnSuccessListener(new PurchaseCallback(listener, 1))
                .addOnFailureListener(new FailureCallback(listener, context));
    }

    public static void report(Exception exception, Context context) {
        int code = exception instanceof IapApiException ? ((IapApiException) exception).getStatusCode() : -1;
        Log.w("3c.ia", "Billing failed (" + code + ") for " + context.getPackageName(), exception);
    }
}
