// Stand-in for an internal Google Mobile Ads error (zzal in the SDK): why a URL could not be
// loaded.
package com.google.android.gms.internal.ads;

public class zzal extends Exception {
    public zzal(String message) {
        super(message);
    }
}
