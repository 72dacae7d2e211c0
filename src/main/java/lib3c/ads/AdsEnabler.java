package lib3c.ads;

import android.app.Activity;
import android.view.ViewGroup;

import ccc71.cpu.huawei.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Shows the banner ad at the end of an activity's R.id.layoutMain (layouts with
 * R.id.layoutMainNoAds get none) and keeps the loaded interstitial.
 */
public class AdsEnabler {
    public static InterstitialAd interstitialAd;

    private static int bannerDrawable;
    private static int largeBannerDrawable;
    /** The size last shown; it is kept across activities until reset. */
    private static AdSize bannerSize;

    public static void setupBanner(Activity activity, int drawable, int largeDrawable, AdSize adSize) {
        bannerDrawable = drawable;
        largeBannerDrawable = largeDrawable;
        if (bannerSize == null) {
            bannerSize = adSize;
        }
    }

    public static void enable(Activity activity) {
        loadAds(activity);
    }

    public static void loadAds(Activity activity) {
        showBanner(activity, bannerDrawable, largeBannerDrawable, bannerSize);
    }

    /** Replaces the activity's banner with one of the given size; sizes wider than a banner use the large drawable. */
    public static void showBanner(Activity activity, int drawable, int largeDrawable, AdSize adSize) {
        ViewGroup layout = activity.findViewById(R.id.layoutMain);
        if (layout == null) {
            return;
        }
        removeAds(activity);
        bannerSize = adSize;
        AdView banner = new AdView(activity);
        banner.setAdSize(adSize);
        boolean large = adSize.getWidth() < 0 || adSize.getWidth() > AdSize.BANNER.getWidth();
        banner.setBackgroundResource(large ? largeDrawable : drawable);
        layout.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    public static void removeAds(Activity activity) {
        ViewGroup layout = activity.findViewById(R.id.layoutMain);
        if (layout == null) {
            return;
        }
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (layout.getChildAt(i) instanceof AdView) {
                layout.removeViewAt(i);
            }
        }
    }

    /** Forgets the banner size, so that the next setup starts from the size it is given. */
    public static void reset() {
        bannerSize = null;
    }
}
