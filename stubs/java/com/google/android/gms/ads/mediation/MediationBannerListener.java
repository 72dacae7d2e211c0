// Stand-in for the Google Mobile Ads SDK's MediationBannerListener: told by a custom-event adapter
// how its banner fares.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

public interface MediationBannerListener {
    void onAdLoaded(CustomEventAdapter adapter);

    void onAdFailedToLoad(CustomEventAdapter adapter, AdError error);

    void onAdFailedToLoad(CustomEventAdapter adapter, int errorCode);

    void onAdOpened(CustomEventAdapter adapter);

    void onAdClicked(CustomEventAdapter adapter);

    void onAdClosed(CustomEventAdapter adapter);

    void onAdLeftApplication(CustomEventAdapter adapter);
}
