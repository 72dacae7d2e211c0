package app.core;

import android.app.Activity;
import android.view.View;

import ccc71.cpu.huawei.R;

/**
 * The donation dialog: one button and price label per donation item that the store offers;
 * a button starts buying its item.
 */
public class PopupDialog extends ThemedDialog implements View.OnClickListener {
    public static final String[] skus = {"donation_small", "donation_medium", "donation_large"};
    /** Items beyond the features' own that a support report lists when bought. */
    public static final String[] extraSkus = skus;

    public final int[] textIds = {R.id.text_donation_1, R.id.text_donation_2, R.id.text_donation_3};
    public final int[] buttonIds = {R.id.button_donation_1, R.id.button_donation_2, R.id.button_donation_3};
    public boolean hasAvailable;

    public PopupDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        setContentView(R.layout.at_donate);
        setTitle(R.string.text_donate);
        super.show();
        InAppPurchases.queryProducts(activity, skus, new DonationCallback(this, activity, activity));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < buttonIds.length; i++) {
            if (v.getId() == buttonIds[i]) {
                InAppPurchases.restorePurchases(activity, skus[i]);
                dismiss();
            }
        }
    }
}
