/*
 * Swaps the activity's banner ad for the next size in a fixed cycle when run, using the container
 * and view ids it was built with.
 */
package app.core;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;

import lib3c.ads.AdsEnabler;

public final class AdSizeToggleTask implements Runnable {
    public final Activity activity;
    public final AdSize adSize;
    public final int containerId;
    public final int viewId;

    public AdSizeToggleTask(Activity activity, AdSize adSize, int i, int i2) {
        this.activity = activity;
        this.adSize = adSize;
        this.containerId = i;
        this.viewId = i2;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        AdSize adSize = this.adSize;
        int i = this.containerId;
        int i2 = this.viewId;
        // Old ads are removed before the new banner is shown.
        AdsEnabler.removeAds(activity);
        AdSize adSize2 = AdSize.BANNER;
        // Sizes are matched by identity. BANNER goes to FULL_BANNER, FULL_BANNER goes to
        // AdSize(-1, -2), and anything else goes back to BANNER, including that custom size on the
        // next run.
        if (adSize == adSize2) {
            adSize2 = AdSize.FULL_BANNER;
        } else if (adSize == AdSize.FULL_BANNER) {
            adSize2 = new AdSize(-1, -2);
        }
        AdsEnabler.showBanner(activity, i, i2, adSize2);
    }
}
