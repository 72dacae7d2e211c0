// Stand-in for the Google Mobile Ads SDK's internal service registry (zzs in the SDK): zzc() hands
// out the SDK's shared utilities.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.internal.util.zzr;

public final class zzs {
    private static final zzr UTILITIES = new zzr();

    public static zzr zzc() {
        return UTILITIES;
    }
}
