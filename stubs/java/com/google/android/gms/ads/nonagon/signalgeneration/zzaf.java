// Stand-in for the Google Mobile Ads SDK's signal response (zzaf in the SDK): the string fields of
// the JSON object it is read from, and the request's extras as JSON text (zzb).
package com.google.android.gms.ads.nonagon.signalgeneration;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class zzaf {
    public final Map<String, String> zza = new HashMap<>();
    public String zzb;

    public zzaf(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.STRING) {
                zza.put(name, reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
