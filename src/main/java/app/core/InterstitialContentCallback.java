package app.core;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import lib3c.ads.AdsEnabler;

/**
 * Follows a loaded interstitial on screen. Once it is closed, or cannot be shown, the shared slot
 * is cleared and the loader's callback hears whether it was shown.
 */
public final class InterstitialContentCallback extends FullScreenContentCallback {
    public final AdLoadCallback loader;

    public InterstitialContentCallback(AdLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        finish(true);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        finish(false);
    }

    private void finish(boolean shown) {
        AdsEnabler.interstitialAd = null;
        if (loader.callback != null) {
            loader.callback.onStateChanged(shown);
        }
    }
}
