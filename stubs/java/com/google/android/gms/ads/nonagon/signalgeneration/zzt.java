// Stand-in for the Google Mobile Ads SDK's click and impression signal generator (zzt in the SDK).
// There is no ad network here to add signals, so URLs come back as they were given.
package com.google.android.gms.ads.nonagon.signalgeneration;

import android.net.Uri;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzfks;
import com.google.android.gms.internal.ads.zzfla;

import java.util.ArrayList;
import java.util.List;

public class zzt {
    /** The version of the signals format. */
    public static final int zze = 1;

    public zzfla zzn(ArrayList<?> urls) {
        return zzfks.zza(urls);
    }

    public zzfla zzl(Uri url) {
        return zzfks.zza(url);
    }

    public List<?> zzo(List<?> urls, IObjectWrapper context) {
        return urls;
    }

    public Uri zzm(Uri url, IObjectWrapper context) {
        return url;
    }
}
