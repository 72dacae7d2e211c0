// Stand-in for an internal interface of the Google Mobile Ads SDK, with no members called.
package com.google.android.gms.ads.internal.util;

public interface zzbu {
}
