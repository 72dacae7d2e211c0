// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdMapper: a native ad's assets as mediation
// hands them on, and whether the mapper itself records impressions and clicks.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;

import java.util.List;
import java.util.Map;

public class UnifiedNativeAdMapper {
    public String headline;
    public List<?> images;
    public String body;
    public Object icon;
    public String callToAction;
    public String advertiser;
    public Double starRating;
    public String store;
    public String price;
    public Bundle extras;
    public VideoController videoController;
    public boolean overrideImpressionRecording;
    public boolean overrideClickHandling;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** Sets the ad's extras. */
    public void zzb(Bundle extras) {
        this.extras = extras;
    }

    /** Sets the ad's video controller. */
    public void zza(VideoController videoController) {
        this.videoController = videoController;
    }

    public void setOverrideImpressionRecording(boolean override) {
        this.overrideImpressionRecording = override;
    }

    public void setOverrideClickHandling(boolean override) {
        this.overrideClickHandling = override;
    }

    /** Called with the views that show the ad; nothing is tracked here. */
    public void trackViews(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews) {
    }
}
