// Stand-in for the Google Mobile Ads SDK's CustomEventBannerListener: a custom banner event's
// events.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
