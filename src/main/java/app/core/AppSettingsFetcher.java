/*
 * Reads a JSON response and, only when isSuccessful is true, hands the appSettingsJson string to
 * zzs.zzg().zzl().zzm. It then returns zzfks.zza(null).
 */
package app.core;

import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.internal.ads.zzfjz;
import com.google.android.gms.internal.ads.zzfks;
import com.google.android.gms.internal.ads.zzfla;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettingsFetcher implements zzfjz {
    public static final zzfjz INSTANCE = new AppSettingsFetcher();

    @Override
    public final zzfla zza(Object obj) throws JSONException {
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject.optBoolean("isSuccessful", false)) {
            // getString throws JSONException if the key is absent.
            String string = jSONObject.getString("appSettingsJson");
            zzs.zzg().zzl().zzm(string);
        }
        return zzfks.zza(null);
    }
}
