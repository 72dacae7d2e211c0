package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Hears that the owned purchases were loaded for a screen, and tells its callback if any.
 */
public final class PurchasesListener implements OnSwitchListener {
    public final Context context;
    public final OnSwitchListener callback;

    public PurchasesListener(Context context, OnSwitchListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStateChanged(boolean loaded) {
        Log.d("3c.ia", "Purchases loaded for " + context + ": " + loaded + ", " + InAppPurchases.purchasedSkus);
        if (callback != null) {
            callback.onStateChanged(loaded);
        }
    }
}
