/*
 * Opens the two purchase dialogs on a plain AppCompatActivity, with the store answering nothing
 * paid. ShortcutChecker must list one row per in-app ID. PopupDialog must show one visible button
 * per donation SKU, labelled with that SKU.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ccc71.cpu.huawei.R;

import com.huawei.hms.iap.IapClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        IapClient.setPaidForTest();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void inAppDialogListsEveryItemOnOffer() {
        ShortcutChecker dialog = new ShortcutChecker(activity, null);
        dialog.show();
        // Idling the main looper lets show() finish filling the dialog's views.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.findViewById(R.id.lv_inapps);
        String[] ids = InAppPurchases.getInAppsHandler().getAllIDs();
        assertEquals(ids.length, list.getAdapter().getCount());
        // A ListView makes no child views until it is measured and laid out, so without these two
        // calls getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        TextView first = list.getChildAt(0).findViewById(android.R.id.text1);
        // The first row must begin with the first ID, so the rows follow the order of getAllIDs.
        assertTrue(first.getText().toString().startsWith(ids[0]));
    }

    @Test
    public void donationDialogShowsAButtonPerDonationOnOffer() {
        PopupDialog dialog = new PopupDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < PopupDialog.skus.length; i++) {
            // buttonIds and skus are read by the same index, so the two arrays must be in the same
            // order.
            Button button = dialog.findViewById(dialog.buttonIds[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(PopupDialog.skus[i], button.getText().toString());
        }
        assertTrue(dialog.isShowing());
    }
}
