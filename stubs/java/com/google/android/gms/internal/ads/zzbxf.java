// Stand-in for the Google Mobile Ads SDK's signal request (zzbxf in the SDK): its extras.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public class zzbxf {
    public final Bundle zza;

    public zzbxf(Bundle extras) {
        this.zza = extras;
    }
}
