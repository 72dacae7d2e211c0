package app.core;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

import lib3c.ads.AdsEnabler;

/**
 * Follows a loaded interstitial on screen. Once it is closed, or cannot be shown, the shared slot
 * is cleared and the loader's callback hears whether it was shown.
 */
public final class InterstitialContentCallback extends FullScreenContentCallback {
    public final AdLoadCallback loader;
    public final AbstractAdViewAdapter adapter;
    public final MediationInterstitialListener listener;

    public InterstitialContentCallback(AdLoadCallback loader) {
        this.loader = loader;
        this.adapter = null;
        this.listener = null;
    }

    /**
     * For a mediation adapter's interstitial: its listener hears when the ad opens and closes.
     */
    public InterstitialContentCallback(AbstractAdViewAdapter adapter, MediationInterstitialListener listener) {
        this.loader = null;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (listener != null) {
            listener.onAdOpened(adapter);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (listener != null) {
            listener.onAdClosed(adapter);
            return;
        }
        finish(true);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        finish(false);
    }

    private void finish(boolean shown) {
        // A mediation adapter's interstitial is not the one in the app's slot.
        if (loader == null) {
            return;
        }
        AdsEnabler.interstitialAd = null;
        if (loader.callback != null) {
            loader.callback.onStateChanged(shown);
        }
    }
}
