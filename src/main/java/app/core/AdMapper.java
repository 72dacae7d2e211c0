/*
 * Wraps an already loaded UnifiedNativeAd as a UnifiedNativeAdMapper, so its assets can be served
 * through the mediation mapper interface. The constructor does all the work: it passes each text,
 * image, rating, store, price and video asset of the source ad to the mapper's setters.
 */
package app.core;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.zze;
import com.google.android.gms.ads.formats.zzg;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

public final class AdMapper extends UnifiedNativeAdMapper {
    @Override
    public final void trackViews(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews) {
        if (view instanceof zzg) {
            zzg adView = (zzg) view;
            throw null;
        }
        zze adViewInfo = (zze) zze.zza.get(view);
        if (adViewInfo != null) {
            throw null;
        }
    }

    public AdMapper(UnifiedNativeAd unifiedNativeAd) {
        setHeadline(unifiedNativeAd.getHeadline());
        setImages(unifiedNativeAd.getImages());
        setBody(unifiedNativeAd.getBody());
        setIcon(unifiedNativeAd.getIcon());
        setCallToAction(unifiedNativeAd.getCallToAction());
        setAdvertiser(unifiedNativeAd.getAdvertiser());
        setStarRating(unifiedNativeAd.getStarRating());
        setStore(unifiedNativeAd.getStore());
        setPrice(unifiedNativeAd.getPrice());
        zzb(unifiedNativeAd.zza());
        // Both overrides are switched on, so the mediation SDK leaves impression recording and
        // click handling to this mapper instead of doing them itself.
        setOverrideImpressionRecording(true);
        setOverrideClickHandling(true);
        zza(unifiedNativeAd.getVideoController());
    }
}
