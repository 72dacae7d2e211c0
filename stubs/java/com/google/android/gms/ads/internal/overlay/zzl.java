// Stand-in for the Google Mobile Ads SDK's ad overlay (zzl in the SDK): no ad is shown here, so
// closing it (zzA) only marks it closed.
package com.google.android.gms.ads.internal.overlay;

public class zzl {
    public boolean closed;

    public void zzA() {
        closed = true;
    }
}
