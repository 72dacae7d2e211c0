/*
 * Shared function object that casts its argument to JSONObject and returns its "nas" value, using
 * optString so that a missing key does not throw.
 */
package app.core;

import com.google.android.gms.ads.nonagon.signalgeneration.zzt;
import com.google.android.gms.internal.ads.zzfei;

import org.json.JSONObject;

public final class JsonNasParser implements zzfei {

    public static final zzfei INSTANCE = new JsonNasParser();

    @Override
    public final Object apply(Object obj) {
        int i = zzt.zze;
        return ((JSONObject) obj).optString("nas");
    }
}
