// Stand-in for the Google Mobile Ads SDK's CustomEventAdapter: the adapter of a custom ad event,
// which holds the banner view its event loaded.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public class CustomEventAdapter {
    public View bannerView;

    /** Keeps the banner view the custom event loaded. */
    public static void zza(CustomEventAdapter adapter, View view) {
        adapter.bannerView = view;
    }
}
