/*
 * Handles the outcome of an interstitial ad load by keeping the static slot
 * AdsEnabler.interstitialAd in step with it. The activity, date and callback are held as public
 * fields for the full-screen content callback, which receives this whole instance.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

import lib3c.ads.AdsEnabler;

public class AdLoadCallback extends InterstitialAdLoadCallback{
    public final Activity activity;
    public final BooleanCallbackBase callback;
    public final Date date;

    public AdLoadCallback(Activity activity, Date date, BooleanCallbackBase callback) {
        this.activity = activity;
        this.date = date;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        // Puts the loaded ad in a shared static slot and hands this instance to its full-screen
        // callback.
        AdsEnabler.interstitialAd = ad;
        ad.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        // A failed load empties the slot, so no ad from an earlier load is left there.
        AdsEnabler.interstitialAd = null;
    }
}
