// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: a native ad's assets, as the ad network
// gives them.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract List<?> getImages();

    public abstract String getBody();

    public abstract Object getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    /** The ad's extras. */
    public abstract Bundle zza();

    public abstract VideoController getVideoController();
}
