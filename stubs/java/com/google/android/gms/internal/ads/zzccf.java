// Stand-in for an internal Google Mobile Ads listener (zzccf in the SDK): told that a URL load
// failed.
package com.google.android.gms.internal.ads;

public interface zzccf {
    void zza(zzal error);
}
