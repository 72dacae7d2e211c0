// Stand-in for the Google Mobile Ads SDK's CustomEventNativeListener: a custom native event's
// events.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

public interface CustomEventNativeListener extends CustomEventListener {
    void onAdLoaded(UnifiedNativeAdMapper mapper);

    void onAdImpression();
}
