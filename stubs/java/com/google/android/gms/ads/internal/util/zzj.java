// Stand-in for the Google Mobile Ads SDK's settings store (zzj in the SDK): zzL opens the named
// preferences file of a context, zzb loads its values.
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class zzj {
    public SharedPreferences preferences;
    public Map<String, ?> values;

    public void zzL(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void zzb() {
        if (preferences != null) {
            values = preferences.getAll();
        }
    }
}
