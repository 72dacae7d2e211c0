/*
 * An ads-library zzfjz whose zza transforms its input in one of three ways, chosen by kind. Kinds
 * 0 and 1 forward the input to the zzt instance as an ArrayList or a Uri. Kind 2, set only by the
 * zzbxf constructor, wraps the input stream in a JsonReader for a new zzaf, attaches a JSON string
 * built from the zzbxf's Bundle, and returns the result through zzfks.zza.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaf;
import com.google.android.gms.ads.nonagon.signalgeneration.zzt;
import com.google.android.gms.internal.ads.zzbxf;
import com.google.android.gms.internal.ads.zzfjz;
import com.google.android.gms.internal.ads.zzfks;
import com.google.android.gms.internal.ads.zzfla;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;

public final class JsonParseFunction implements zzfjz {
    public final int kind;
    public final Object target;

    /**
     * Only kinds 0 and 1 suit this constructor; any other kind reaches the zzbxf cast in zza and
     * throws ClassCastException.
     */
    public JsonParseFunction(zzt info, int i) {
        this.kind = i;
        this.target = info;
    }

    @Override
    public final zzfla zza(Object obj) throws Exception {
        switch (this.kind) {
            case 0:
                return ((zzt) this.target).zzn((ArrayList) obj);
            case 1:
                return ((zzt) this.target).zzl((Uri) obj);
            default: {
                zzbxf bytes = (zzbxf) this.target;
                InputStream stream = (InputStream) obj;
                zzaf signals = new zzaf(new JsonReader(new InputStreamReader(stream)));
                Bundle extras = bytes.zza;
                try {
                    signals.zzb = zzs.zzc().zzh(extras).toString();
                } catch (JSONException e) {
                    // If the bundle cannot be converted, an empty JSON object is stored instead of
                    // failing the whole call.
                    signals.zzb = "{}";
                }
                return zzfks.zza(signals);
            }
        }
    }

    public JsonParseFunction(zzbxf bytes) {
        this.kind = 2;
        this.target = bytes;
    }
}
