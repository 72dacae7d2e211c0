// Stand-in for the Google Mobile Ads SDK's record of views showing native ads (zze in the SDK).
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class zze {
    public static final Map<View, zze> zza = new WeakHashMap<>();
}
