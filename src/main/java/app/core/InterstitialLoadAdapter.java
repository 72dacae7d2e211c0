/*
 * Bridges an interstitial ad load result back to a mediation adapter and its listener. On success
 * it stores the ad on the adapter and attaches a content callback before telling the listener. On
 * failure it forwards the error together with the adapter.
 */
package app.core;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public final class InterstitialLoadAdapter extends InterstitialAdLoadCallback {
    public final AbstractAdViewAdapter adapter;
    public final MediationInterstitialListener listener;

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        this.listener.onAdFailedToLoad(this.adapter, adError);
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        AbstractAdViewAdapter abstractAdViewAdapter = this.adapter;
        // The ad is stored and its callback set before onAdLoaded. A listener that reacts by
        // showing the ad therefore finds it ready, with its events wired to the same adapter and
        // listener.
        abstractAdViewAdapter.mInterstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(abstractAdViewAdapter, this.listener));
        this.listener.onAdLoaded(this.adapter);
    }

    public InterstitialLoadAdapter(AbstractAdViewAdapter abstractAdViewAdapter, MediationInterstitialListener mediationInterstitialListener) {
        this.adapter = abstractAdViewAdapter;
        this.listener = mediationInterstitialListener;
    }
}
