// Stand-in for Huawei's Ranking: a ranking's summary as the service's JSON gives it.
package com.huawei.hms.jos.games.ranking;

import org.json.JSONException;
import org.json.JSONObject;

public class Ranking {
    public final JSONObject json;

    private Ranking(JSONObject json) {
        this.json = json;
    }

    /** Null for text that is not a JSON object. */
    public static Ranking fromJson(String json) {
        try {
            return new Ranking(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
