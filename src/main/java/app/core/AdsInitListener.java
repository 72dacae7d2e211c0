/*
 * Reacts to the ads SDK finishing its initialization. It first marks AdsHelper as initialized,
 * whatever the outcome. Then, only while the held activity is not finishing, it sets up the banner
 * with small and large placeholder drawables and a smart banner size, and starts loading ads.
 */
package app.core;

import android.app.Activity;

import ccc71.cpu.huawei.R;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import lib3c.ads.AdsEnabler;

public final class AdsInitListener implements OnInitializationCompleteListener {
    public final Activity activity;

    public AdsInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(final InitializationStatus initializationStatus) {
        Activity activity = this.activity;
        AdsHelper.initialized = true;
        if (!activity.isFinishing()) {
            AdsEnabler.setupBanner(activity, R.drawable.at_ads, R.drawable.at_ads_large, AdSize.SMART_BANNER);
            AdsEnabler.loadAds(activity);
        }
    }
}
