/*
 * Robolectric tests of the banner that AdsHelper places in the main screen's layout.
 * openMainScreen loads the settings and clears AdsHelper.initialized before it launches cpu_tabs
 * as the launcher does, so each launch goes through ad set-up again. banners counts the AdView
 * children that sit directly in a layout. The tests check that the banner follows pause and
 * resume, that it stays after the store reports the ad removal as paid, and that a layout with the
 * no-ads id gets none.
 */
package lib3c.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.AdsHelper;
import app.core.InAppPurchases;
import app.core.Prefs;
import ccc71.cpu.huawei.R;

import com.google.android.gms.ads.AdView;
import com.huawei.hms.iap.IapClient;

import lib3c.app.cpu_manager.activities.cpu_tabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsEnablerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts direct children only, so a banner nested deeper is missed. For example, a layout
     * holding a text view and one AdView gives 1.
     */
    private static int banners(ViewGroup layout) {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) count++;
        }
        return count;
    }

    private ActivityController<cpu_tabs> openMainScreen() {
        Prefs.load(context);
        // Cleared so that this launch runs ad initialisation; the first test then checks that the
        // flag was set again.
        AdsHelper.initialized = false;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, cpu_tabs.class);
        ActivityController<cpu_tabs> controller = Robolectric.buildActivity(cpu_tabs.class, launch).setup();
        // Runs the main-looper tasks posted during setup, such as adding the banner, before the
        // caller looks at the layout.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void theMainScreenShowsTheBannerAtTheEndOfItsLayoutWhileResumed() {
        ActivityController<cpu_tabs> controller = openMainScreen();
        ViewGroup layout = controller.get().findViewById(R.id.layoutMain);

        assertTrue(AdsHelper.initialized);
        assertEquals(1, banners(layout));
        // The banner must be the layout's last child, not just somewhere in it.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);

        controller.pause();
        assertEquals(0, banners(layout));
        // Once the ads SDK is initialised, a resume shows the banner again at once.
        controller.resume();
        assertEquals(1, banners(layout));
    }

    /** The store answers the ad removal paid, but the licence check keeps it unbought on this install. */
    @Test
    public void theBannerStaysWhenTheStoreAnswersTheAdRemovalPaid() {
        String adsRemoval = InAppPurchases.getInAppsHandler().getAdsRemovalID();
        // Primes the store client to answer this SKU as paid; the query's answer arrives on the
        // main looper, so it is idled before purchasedSkus is read.
        IapClient.setPaidForTest(adsRemoval);
        InAppPurchases.queryPurchased(context, null);
        ShadowLooper.idleMainLooper();
        assertTrue(InAppPurchases.purchasedSkus.contains(adsRemoval));

        ActivityController<cpu_tabs> controller = openMainScreen();
        controller.pause().resume();

        assertEquals(1, banners(controller.get().findViewById(R.id.layoutMain)));
    }

    @Test
    public void aLayoutWithoutAdsGetsNoBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(R.id.layoutMainNoAds);
        activity.setContentView(layout);
        // With initialisation marked done, the layout id layoutMainNoAds is the only thing that
        // sets this screen apart from the main one.
        AdsHelper.initialized = true;

        AdsHelper.initAds(activity);

        // The empty layout still has no children, so nothing was added.
        assertEquals(0, layout.getChildCount());
    }
}
