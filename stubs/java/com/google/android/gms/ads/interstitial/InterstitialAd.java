// Stand-in for the Google Mobile Ads SDK's InterstitialAd: an ad that is never shown here; it holds its
// full-screen callback.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }
}
