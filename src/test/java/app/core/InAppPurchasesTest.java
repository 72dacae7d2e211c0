/*
 * Checks that the manage-tabs item stays locked in three cases: the store answers nothing paid,
 * the store answers it paid on an unlicensed install, and a purchase flow is cancelled.
 * InAppPurchases keeps its state in static fields, so before each test the fields and the
 * IapClient answer are reset. queryPurchased and restorePurchases deliver their results through
 * the main looper, which the tests idle before checking.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;

import lib3c.ui.activities.lib3c_activity_inapps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The item every test checks, taken from the handler so the tests follow whatever ID it uses.
     */
    private final String manageTabs = InAppPurchases.getInAppsHandler().getManageTabsID();

    @Before
    public void unpaidStoreNothingLoaded() {
        // Called with no items, so the store answers that nothing is paid.
        IapClient.setPaidForTest();
        InAppPurchases.purchasedSkus.clear();
        InAppPurchases.proUnlocked = false;
        InAppPurchases.loadingInProgress = false;
    }

    private void loadPurchases() {
        InAppPurchases.queryPurchased(context, null);
        shadowOf(Looper.getMainLooper()).idle();
        // proUnlocked is expected to be true after each query here, including the unpaid one, so
        // it marks a finished query rather than a paid item.
        assertTrue(InAppPurchases.proUnlocked);
    }

    @Test
    public void hidingTabsStaysLockedWhileTheStoreAnswersUnpaid() {
        loadPurchases();
        assertFalse(InAppPurchases.purchasedSkus.contains(manageTabs));
        // Membership in purchasedSkus and the result of isPurchased are checked separately,
        // because the next test shows they can differ.
        assertFalse(InAppPurchases.isPurchased(context, manageTabs));
    }

    /** The store's answer is loaded, but the licence check still refuses on this unlicensed install. */
    @Test
    public void anItemThatTheStoreAnswersPaidIsLoadedButTheLicenceCheckKeepsItLocked() {
        IapClient.setPaidForTest(manageTabs);
        loadPurchases();
        assertTrue(InAppPurchases.purchasedSkus.contains(manageTabs));
        assertFalse(InAppPurchases.isPurchased(context, manageTabs));
    }

    @Test
    public void aFailedPurchaseLeavesTheFeatureLocked() {
        Prefs.load(context);
        BaseActivity activity = Robolectric.buildActivity(lib3c_activity_inapps.class).setup().get();
        InAppPurchases.restorePurchases(activity, manageTabs);
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase screen must have been started for a result with code 12003; its intent is
        // sent back below.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12003, purchase.requestCode);

        // The store's answer comes back through the screen's result path.
        activity.onActivityResult(purchase.requestCode, Activity.RESULT_CANCELED, purchase.intent);
        assertFalse(InAppPurchases.purchasedSkus.contains(manageTabs));
        assertFalse(InAppPurchases.isPurchased(activity, manageTabs));
    }
}
