// Stand-in for the Google Mobile Ads SDK's async function (zzfjz in the SDK): turns a value into a
// future.
package com.google.android.gms.internal.ads;

public interface zzfjz {
    zzfla zza(Object value) throws Exception;
}
