package lib3c.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.AdsHelper;
import app.core.BaseActivity;
import app.core.Prefs;
import ccc71.cpu.huawei.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsEnablerTest {
    private static int banners(ViewGroup layout) {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) count++;
        }
        return count;
    }

    /** A screen of the app whose layout has room for ads. */
    public static class Screen extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setId(R.id.layoutMain);
            setContentView(layout);
        }
    }

    @Test
    public void resumingAScreenWithNothingBoughtPutsTheBannerInItsLayout() {
        Prefs.load(RuntimeEnvironment.getApplication());
        AdsHelper.initialized = false;
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        ShadowLooper.idleMainLooper();
        ViewGroup layout = controller.get().findViewById(R.id.layoutMain);

        assertTrue(AdsHelper.initialized);
        assertEquals(1, banners(layout));

        controller.pause();
        assertEquals(0, banners(layout));
        // Once the ads SDK is initialised, a resume shows the banner again at once.
        controller.resume();
        assertEquals(1, banners(layout));
    }

    @Test
    public void aLayoutWithoutAdsGetsNoBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(R.id.layoutMainNoAds);
        activity.setContentView(layout);
        AdsHelper.initialized = true;

        AdsHelper.initAds(activity);

        assertEquals(0, layout.getChildCount());
    }
}
