// Stand-in for the Google Mobile Ads SDK's settings store (zzj in the SDK): zzL opens the named
// preferences file of a context, zzb loads its values, zzm keeps the ad server's app settings.
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class zzj {
    public SharedPreferences preferences;
    public Map<String, ?> values;
    public String appSettingsJson;

    public void zzL(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Keeps the app settings the ad server sent. */
    public void zzm(String appSettingsJson) {
        this.appSettingsJson = appSettingsJson;
    }

    public void zzb() {
        if (preferences != null) {
            values = preferences.getAll();
        }
    }
}
