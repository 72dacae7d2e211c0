// Stand-in for the Google Mobile Ads SDK's internal service registry (zzs in the SDK): zzc() hands
// out the shared utilities, zzg().zzl() the shared settings store.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.ads.internal.util.zzr;

public final class zzs {
    private static final zzs INSTANCE = new zzs();
    private static final zzr UTILITIES = new zzr();
    private final zzj settings = new zzj();

    public static zzr zzc() {
        return UTILITIES;
    }

    public static zzs zzg() {
        return INSTANCE;
    }

    public zzj zzl() {
        return settings;
    }
}
