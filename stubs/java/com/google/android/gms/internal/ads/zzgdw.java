// Stand-in for the Google Mobile Ads SDK's checks (zzgdw in the SDK): zzb rejects null.
package com.google.android.gms.internal.ads;

public final class zzgdw {
    public static <T> T zzb(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
