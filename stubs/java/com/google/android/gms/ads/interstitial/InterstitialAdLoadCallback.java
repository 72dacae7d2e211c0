// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback. Not generic, and with both
// onAdLoaded overloads, because the app overrides onAdLoaded(Object) in one class and
// onAdLoaded(InterstitialAd) in another.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
