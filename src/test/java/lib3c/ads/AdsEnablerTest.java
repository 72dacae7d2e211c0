package lib3c.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import app.core.AdsHelper;
import app.core.InAppPurchases;
import ccc71.cpu.huawei.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsEnablerTest {
    private static LinearLayout layoutOf(Activity activity, int id) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(id);
        activity.setContentView(layout);
        return layout;
    }

    @Test
    public void initAdsInitialisesTheSdkThenPutsOneBannerInTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = layoutOf(activity, R.id.layoutMain);
        AdsHelper.initialized = false;
        // BaseActivity.onResume's gate: nothing bought, so ads show.
        assertFalse(InAppPurchases.isPurchased(activity, InAppPurchases.getInAppsHandler().getAdsRemovalID()));

        AdsHelper.initAds(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdsHelper.initialized);
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof AdView);

        // A later resume goes through enable and replaces the banner; onPause removes it.
        AdsHelper.initAds(activity);
        assertEquals(1, layout.getChildCount());
        AdsEnabler.removeAds(activity);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void aLayoutWithoutAdsGetsNoBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = layoutOf(activity, R.id.layoutMainNoAds);
        AdsHelper.initialized = true;

        AdsHelper.initAds(activity);

        assertEquals(0, layout.getChildCount());
    }
}
