// Stand-in for the Google Mobile Ads SDK's MediationNativeListener: told by a custom-event adapter
// how its native ad fares.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

public interface MediationNativeListener {
    void onAdLoaded(CustomEventAdapter adapter, UnifiedNativeAdMapper mapper);

    void onAdFailedToLoad(CustomEventAdapter adapter, AdError error);

    void onAdFailedToLoad(CustomEventAdapter adapter, int errorCode);

    void onAdOpened(CustomEventAdapter adapter);

    void onAdClicked(CustomEventAdapter adapter);

    void onAdImpression(CustomEventAdapter adapter);

    void onAdClosed(CustomEventAdapter adapter);

    void onAdLeftApplication(CustomEventAdapter adapter);
}
