// Stand-in for Huawei's RankingScoresParser: a page of scores is a JSON object with the ranking
// under "leaderboard" and its entries under "scores".
package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.jos.games.RankingsClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RankingScoresParser {
    /** Null for an empty or unreadable page. */
    static RankingsClient.RankingScores parse(String json) {
        try {
            JSONObject page = new JSONObject(json);
            JSONArray entries = page.getJSONArray("scores");
            List<RankingScore> scores = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                scores.add(new RankingScore(entries.getString(i)));
            }
            return new RankingsClient.RankingScores(Ranking.fromJson(page.optString("leaderboard")), scores);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
