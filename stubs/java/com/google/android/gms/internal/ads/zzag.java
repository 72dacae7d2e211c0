// Stand-in for an internal Google Mobile Ads listener (zzag in the SDK): told a message to report.
package com.google.android.gms.internal.ads;

public interface zzag {
    void zza(String message);
}
