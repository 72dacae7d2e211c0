// Stand-in for the Google Mobile Ads SDK's future (zzfla in the SDK): a value that is ready.
package com.google.android.gms.internal.ads;

public class zzfla {
    public final Object value;

    zzfla(Object value) {
        this.value = value;
    }
}
