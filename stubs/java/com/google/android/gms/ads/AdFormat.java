// Stand-in for the Google Mobile Ads SDK's AdFormat: the kind of ad a query is for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER
}
