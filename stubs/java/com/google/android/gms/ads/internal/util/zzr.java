// Stand-in for the Google Mobile Ads SDK's internal utilities (zzr in the SDK): there is no ad
// server here, so a report for a package is only logged, and the network state is only kept; zzh
// turns a bundle into JSON.
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class zzr {
    public static boolean networkAvailable;

    public static void zzM(Context context, String packageName, String message) {
        Log.i("Ads", packageName + ": " + message);
    }

    /** A bundle's values as a JSON object. */
    public JSONObject zzh(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, JSONObject.wrap(bundle.get(key)));
        }
        return json;
    }

    public static void zzr(boolean available) {
        networkAvailable = available;
    }
}
