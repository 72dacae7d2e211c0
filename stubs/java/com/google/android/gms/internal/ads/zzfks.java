// Stand-in for the Google Mobile Ads SDK's futures (zzfks in the SDK): zza makes a ready future.
package com.google.android.gms.internal.ads;

public final class zzfks {
    public static zzfla zza(Object value) {
        return new zzfla(value);
    }
}
