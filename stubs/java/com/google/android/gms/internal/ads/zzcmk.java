// Stand-in for the Google Mobile Ads SDK's ad component (zzcmk in the SDK): zzD gives the component
// to build from, zzc builds its signals.
package com.google.android.gms.internal.ads;

public class zzcmk {
    public static zzcmk zzD(zzcmk params) {
        return params;
    }

    public zzcct zzc() {
        return new zzcct(this);
    }
}
