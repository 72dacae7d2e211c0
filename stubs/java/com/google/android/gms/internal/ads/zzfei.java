// Stand-in for the Google Mobile Ads SDK's function (zzfei in the SDK): turns a value into another.
package com.google.android.gms.internal.ads;

public interface zzfei {
    Object apply(Object value);
}
