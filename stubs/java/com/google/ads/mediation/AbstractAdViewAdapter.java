// Stand-in for the Google Mobile Ads adapter base: the mediation adapter that holds the
// interstitial it loaded.
package com.google.ads.mediation;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public abstract class AbstractAdViewAdapter {
    public InterstitialAd mInterstitialAd;
}
