// Stand-in for the Google Mobile Ads SDK's CustomEventListener: the events every custom ad event
// reports.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;

public interface CustomEventListener {
    void onAdFailedToLoad(AdError error);

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();
}
