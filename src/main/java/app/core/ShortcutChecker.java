package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ccc71.cpu.huawei.R;

/**
 * The in-app purchase dialog: lists the items on offer (one item when a paid feature asked for
 * it, else all of them) and starts buying the one tapped. Its statics check a paid feature.
 */
public class ShortcutChecker extends ThemedDialog implements AdapterView.OnItemClickListener {
    public final String sku;

    public ShortcutChecker(Activity activity, String sku) {
        super(activity);
        this.sku = sku;
    }

    /** Whether the item is bought, without asking. */
    public static boolean isPresent(Context context, String sku) {
        return InAppPurchases.isPurchased(context, sku);
    }

    /** Whether the item is bought; if not, the dialog offers it. */
    public static boolean check(Activity activity, String sku) {
        if (isPresent(activity, sku)) {
            return true;
        }
        new ShortcutChecker(activity, sku).show();
        return false;
    }

    public static boolean checkFeature(Activity activity, String sku) {
        return check(activity, sku);
    }

    @Override
    public void show() {
        setContentView(R.layout.at_inapps);
        setTitle(R.string.text_inapps);
        super.show();
        String[] productIds = sku != null ? new String[]{sku} : InAppPurchases.getInAppsHandler().getAllIDs();
        InAppPurchases.queryProducts(activity, productIds, new InAppListener(this, activity, productIds,
                activity.getString(R.string.text_inapp_owned), activity.getString(R.string.text_inapp_buy)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String productId = (String) parent.getItemAtPosition(position);
        if (!InAppPurchases.purchasedSkus.contains(productId)) {
            InAppPurchases.restorePurchases(activity, productId);
        }
        dismiss();
    }

    /** One row per item: its name and price, then title if it is bought, else subtitle. */
    public static class InAppAdapter extends ArrayAdapter<String> {
        public final String title;
        public final String subtitle;

        public InAppAdapter(Activity activity, String[] productIds, String title, String subtitle) {
            super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, productIds);
            this.title = title;
            this.subtitle = subtitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            String productId = getItem(position);
            String[] details = InAppPurchases.getProductDetails(productId);
            ((TextView) view.findViewById(android.R.id.text1)).setText(details != null ? details[0] + " (" + details[1] + ")" : productId);
            ((TextView) view.findViewById(android.R.id.text2)).setText(InAppPurchases.purchasedSkus.contains(productId) ? title : subtitle);
            return view;
        }
    }
}
