// Stand-in for Huawei's RankingScore: one player's score in a ranking, as the service's JSON gives
// it.
package com.huawei.hms.jos.games.ranking;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingScore {
    public final JSONObject json;

    public RankingScore(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public int getTimeDimension() {
        return json.optInt("timeDimension");
    }
}
