// Stand-in for the Google Mobile Ads SDK's internal utilities (zzr in the SDK): there is no ad
// server here, so a report for a package is only logged, and the network state is only kept.
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.util.Log;

public final class zzr {
    public static boolean networkAvailable;

    public static void zzM(Context context, String packageName, String message) {
        Log.i("Ads", packageName + ": " + message);
    }

    public static void zzr(boolean available) {
        networkAvailable = available;
    }
}
