// Stand-in for the Google Mobile Ads SDK's ad signals (zzcct in the SDK), made for one ad
// component.
package com.google.android.gms.internal.ads;

public class zzcct {
    public final zzcmk component;

    public zzcct(zzcmk component) {
        this.component = component;
    }
}
