/*
 * Reads the JSON reply of a score submission into a ranking id, a player id and a map of
 * per-time-span results. Each result is a Result holding the raw score, the display text, the tag
 * and whether it was a new best. The constructor does all parsing once; the getters only read what
 * it stored. getSubmissionScoreResult looks up one time span by the timeSpan value each entry
 * carried.
 */
package com.huawei.hms.jos.games.ranking;

import app.core.TextBuilder;

import com.huawei.hms.support.log.HMSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScoreSubmissionInfo {
    private Map<Integer, Result> resultsByTimeSpan = new HashMap<>();
    private String rankingId;
    private String playerId;

    public ScoreSubmissionInfo(JSONObject jsonObject) {
        // A null object leaves both ids null and the result map empty, so every lookup returns
        // null.
        if (jsonObject == null) {
            return;
        }
        this.rankingId = jsonObject.optString("rankingId");
        this.playerId = jsonObject.optString("playerId");
        JSONArray scoreResults = jsonObject.optJSONArray("scoreResults");
        // The log shows either the array length or the text " is null"; an empty or missing array
        // skips parsing.
        HMSLog.i("ScoreSubmissionInfo", TextBuilder.of("Result size:").append(scoreResults != null ? (Object) Integer.valueOf(scoreResults.length()) : " is null").toString());
        if (scoreResults != null && scoreResults.length() > 0) {
            parseResults(scoreResults);
        }
    }

    private Result parseResult(JSONObject jsonObject) {
        long playerRawScore = jsonObject.optLong("score", 0L);
        String scoreDisplay = jsonObject.optString("displayScore", "");
        int newBest = jsonObject.optInt("newBest", 0);
        String scoreTips = jsonObject.optString("scoreTag");
        // Only newBest equal to 1 marks a new best. A missing field defaults to 0, and a value
        // such as 2 also gives false.
        return new Result(playerRawScore, scoreDisplay, scoreTips, newBest == 1);
    }

    private void parseResults(JSONArray scoreResults) {
        int i = 0;
        while (i < scoreResults.length()) {
            JSONObject jsonObject = scoreResults.optJSONObject(i);
            if (jsonObject != null) {
                Result result = parseResult(jsonObject);
                // Entries are keyed by their timeSpan, which defaults to 0 when absent. A later
                // entry with the same timeSpan replaces the earlier one. Array elements that are
                // not objects are skipped.
                this.resultsByTimeSpan.put(Integer.valueOf(jsonObject.optInt("timeSpan")), result);
            }
            i++;
        }
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getRankingId() {
        return this.rankingId;
    }

    /**
     * Returns null for any time span the reply did not include.
     */
    public Result getSubmissionScoreResult(int timeDimension) {
        return this.resultsByTimeSpan.get(Integer.valueOf(timeDimension));
    }

    public static final class Result {
        public final String displayScore;
        public final boolean isBest;
        public final long playerRawScore;
        public final String scoreTips;

        private Result(long playerRawScore, String displayScore, String scoreTips, boolean isBest) {
            this.playerRawScore = playerRawScore;
            this.displayScore = displayScore;
            this.scoreTips = scoreTips;
            this.isBest = isBest;
        }
    }
}
