package app.core;

import android.app.Activity;

import ccc71.cpu.huawei.R;

import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import lib3c.ads.AdsEnabler;

public class AdsHelper {
    public static boolean adsEnabled;
    public static boolean initialized;
    public static ConsentForm consentForm;

    public static void initAds(Activity activity) {
        // Until the Mobile Ads SDK is initialized, only that is started with a listener; otherwise
        // the banner drawables are set and ads are enabled.
        if (!initialized) {
            MobileAds.initialize(activity, new AdsInitListener(activity));
            return;
        }
        AdsEnabler.setupBanner(activity, R.drawable.at_ads, R.drawable.at_ads_large, AdSize.SMART_BANNER);
        AdsEnabler.enable(activity);
    }

    /**
     * On a screen's resume: ads show only when allowed and the ad-removal item is not purchased;
     * otherwise any ads shown earlier are removed. Returns whether ads are shown now.
     */
    public static boolean resumeAds(Activity activity, boolean adsShown) {
        if (ViewUtils.adsAllowed && !InAppPurchases.isPurchased(activity, InAppPurchases.getInAppsHandler().getAdsRemovalID())) {
            initAds(activity);
            return true;
        }
        if (adsShown) {
            AdsEnabler.removeAds(activity);
        }
        return false;
    }
}
