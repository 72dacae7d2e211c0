// Stand-in for the Google Mobile Ads SDK's background work item (zzb in the SDK): zzc records the
// thread it runs on, zza does the work.
package com.google.android.gms.ads.internal.util;

public abstract class zzb {
    public volatile Thread thread;

    public static void zzc(zzb work, Thread thread) {
        work.thread = thread;
    }

    public abstract void zza();
}
