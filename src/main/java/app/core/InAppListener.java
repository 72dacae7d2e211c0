/*
 * Reacts to whether in-app product information arrived. On success it fills the host's in-app list
 * with an InAppAdapter for the product ids, makes the host the item click handler and queries the
 * user's purchases; on failure it dismisses the host.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import ccc71.cpu.huawei.R;

public final class InAppListener implements OnSwitchListener {
    public final ShortcutChecker host;
    public final Activity activity;
    public final String[] productIds;
    public final String title;
    public final String subtitle;

    public InAppListener(ShortcutChecker host, Activity activity, String[] productIds, String title, String subtitle) {
        this.host = host;
        this.activity = activity;
        this.productIds = productIds;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public final void onStateChanged(boolean received) {
        Log.v("app.ui", "Received in-app purchase information (" + received + ")");
        if (received) {
            ListView list = (ListView) host.findViewById(R.id.lv_inapps);
            // When the list view is missing, nothing is bound and no purchase query is made, yet
            // the host stays open.
            if (list != null) {
                // received is true inside this branch, so the adapter is always given productIds.
                list.setAdapter(new ShortcutChecker.InAppAdapter(activity, !received ? new String[0] : productIds, title, subtitle));
                list.setOnItemClickListener(host);
                Log.d("app.ia", "Get all purchased in-apps");
                // The purchases listener is created with no follow-up OnSwitchListener.
                InAppPurchases.queryPurchased(activity, new PurchasesListener((Context) activity, (OnSwitchListener) null));
            }
        }
        else {
            host.dismiss();
        }
    }
}
