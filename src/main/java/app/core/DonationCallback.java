/*
 * Listener with two modes chosen by the constructor and stored in action. Mode 0 asks the Huawei
 * IAP client for details of non-consumable products and routes success and failure to
 * PurchaseCallback objects wrapping the given listener. Any other mode fills a PopupDialog's
 * buttons and price labels from InAppPurchases.getProductDetails for each sku, hides unavailable
 * ones, and closes the dialog shortly afterwards when none are available. The Object fields are
 * cast back per mode, so each constructor must be paired with its branch.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import ccc71.cpu.huawei.R;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ProductInfoReq;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_text_view;

public final class DonationCallback implements OnSwitchListener {
    public final Context context;
    /**
     * Holds the OnSwitchListener in mode 0 and the Activity in mode 1.
     */
    public final Object callback;
    /**
     * Holds the String[] of product ids in mode 0 and the PopupDialog in mode 1.
     */
    public final Object payload;
    public final int action;

    public DonationCallback(PopupDialog holder, Activity main, Context context) {
        action = 1;

        this.payload = holder;
        this.callback = main;
        this.context = context;
    }

    public DonationCallback(Context context, String[] productIds, OnSwitchListener listener) {
        action = 0;

        this.context = context;
        this.payload = productIds;
        this.callback = listener;
    }

    @Override
    public final void onStateChanged(boolean value) {
        // The boolean passed in is ignored; only action decides what runs.
        switch (action) {
            case 0:
                // Query product information for the given in-apps
                Context context = this.context;
                String[] inapps = (String[]) this.payload;
                OnSwitchListener callback = (OnSwitchListener) this.callback;
                IapClient mClient = Iap.getIapClient(context);
                ProductInfoReq req = new ProductInfoReq();
                // priceType : 0: consumable, 1: non-consumable, 2: auto-renewable subscription
                req.setPriceType(1);
                ArrayList<String> skuList = new ArrayList<>();
                // Copies the product ids into a list, since setProductIds takes a list rather than
                // an array.
                Collections.addAll(skuList, inapps);
                req.setProductIds(skuList);
                // Call the obtainProductInfo method to query product details.
                mClient.obtainProductInfo(req).addOnSuccessListener(new PurchaseCallback(callback, 2)).addOnFailureListener(new PurchaseCallback(callback, 3));
                break;

            default:
                PopupDialog holder = (PopupDialog)this.payload;
                Activity main = (Activity)this.callback;
                Context context2 = this.context;
                Log.w("app.ui", "Checking donations " + PopupDialog.skus.length);
                // Walks by index so skus[i], textIds[i] and buttonIds[i] stay aligned; both id
                // arrays need at least as many entries as skus.
                for (int i=0; i<PopupDialog.skus.length; i++) {
                    String[] result = InAppPurchases.getProductDetails(PopupDialog.skus[i]);

                    // A null result means the sku is not available; otherwise result[0] is the
                    // title, result[1] the price and result[2] the description.
                    if (result != null) {
                        // Set once any sku resolves and never cleared here, so a single available
                        // sku keeps the dialog open.
                        holder.hasAvailable = true;
                        Log.d("app.ui", "Sku " + PopupDialog.skus[i] + "/" + result[0] + " pricing " + result[1] + " description " + result[2]);
                        // Set names
                        String text = result[0].replace(" (" + main.getString(R.string.app_name) + ")","");
                        text = text.replace(" (" + context2.getString(R.string.app_name) + " key)","");
                        text = text.replace(" (" + main.getString(R.string.app_name) + " (root))","");
                        lib3c_text_view mylabel = (lib3c_text_view) holder.findViewById(holder.textIds[i]);
                        lib3c_button mybutton = (lib3c_button) holder.findViewById(holder.buttonIds[i]);
                        if (mybutton != null) {
                            mybutton.setText(text);
                            // The dialog itself handles the purchase button clicks.
                            mybutton.setOnClickListener(holder);
                            mybutton.setVisibility(View.VISIBLE);
                        }
                        if (mylabel != null) {
                            mylabel.setText(result[1]);
                            mylabel.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        Log.d("app.ui", "hiding not available sku " + PopupDialog.skus[i]);
                        View mybutton = holder.findViewById(holder.buttonIds[i]);
                        if (mybutton != null)
                            mybutton.setVisibility(View.GONE);
                        mybutton = holder.findViewById(holder.textIds[i]);
                        if (mybutton != null)
                            mybutton.setVisibility(View.GONE);
                    }
                }
                if (!holder.hasAvailable) {
                    Log.w("app.ui", "Donation auto-dismissed");
                    // A Handler made with no arguments binds to the calling thread's Looper, so
                    // this branch must run on a thread that has one, such as the UI thread.
                    final Handler handler = new Handler();
                    final Runnable cancel = new DialogDismisser(holder, handler);
                    // dismiss the dialog after 100ms
                    handler.postDelayed(cancel, 100);
                }
                break;
        }
    }
}
