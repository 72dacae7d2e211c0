/*
 * Handles a failure by reporting the exception through ProductCatalog, setting
 * InAppPurchases.loadingInProgress to true and telling the OnSwitchListener the state is now
 * false. The order of the constructor arguments picks the mode: (context, callback) gives 0, and
 * (callback, context) gives 1.
 */
package app.core;

import android.content.Context;

public final class FailureCallback implements OnFailureListener {
    public final int mode;
    public final Context context;
    public final OnSwitchListener callback;

    public FailureCallback(Context context, OnSwitchListener callback) {
        this.mode = 0;

        this.context = context;
        this.callback = callback;
    }

    public FailureCallback(OnSwitchListener callback, Context context) {
        this.mode = 1;

        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onFailure(Exception exception) {
        // Mode 0 reports first and skips a null callback; mode 1 calls the callback first and
        // reports last.
        switch (mode) {
            case 0:
                Context context = this.context;
                OnSwitchListener callback = this.callback;
                ProductCatalog.report(exception, context);
                InAppPurchases.loadingInProgress = true;
                if (callback != null) {
                    callback.onStateChanged(false);
                }
                break;

            default:
                OnSwitchListener callback2 = this.callback;
                Context context2 = this.context;
                callback2.onStateChanged(false);
                InAppPurchases.loadingInProgress = true;
                ProductCatalog.report(exception, context2);
                break;
        }
    }
}
