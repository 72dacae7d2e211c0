// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdMapper: a native ad's assets as mediation
// hands them on.
package com.google.android.gms.ads.mediation;

public class UnifiedNativeAdMapper {
}
