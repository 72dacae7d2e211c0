// Stand-in for the Google Mobile Ads SDK's internal log (zzccn in the SDK): zzd debug, zzi warning.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzccn {
    public static void zzd(String message) {
        Log.d("Ads", message);
    }

    public static void zzi(String message) {
        Log.w("Ads", message);
    }
}
