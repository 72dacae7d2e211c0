/*
 * Answers a request for the signed-in player's own score on one ranking. The reply JSON holds a
 * leaderboard object whose myScores array has one entry per time dimension. The call keeps the
 * time dimension it was built with and returns the first entry whose dimension matches it. An
 * empty reply fails the task with an ApiException.
 */
package com.huawei.hms.jos.games.ranking;

import android.text.TextUtils;

import app.core.TaskHolder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CurrentPlayerRankingScoreApiCall extends JosBaseApiCall<GameHmsClient, RankingScore> {
    /**
     * Set once by the constructor and read only in doExecuteSuccess. It selects which myScores
     * entry is returned. The same value is also sent in the request body by the caller.
     */
    private int timeDimension;

    @Override // com.huawei.hms.jos.JosBaseApiCall
    public void doExecuteSuccess(ResponseErrorCode code, String str, TaskHolder<RankingScore> taskHolder) {
        RankingScore currentPlayerRankingScore;
        // An empty or null reply fails the task with status code 7215, carrying the error reason
        // from the response code, so no result is ever set for it.
        if (TextUtils.isEmpty(str)) {
            Status status = new Status(7215, code.getErrorReason());
            ApiException exception = new ApiException(status);
            taskHolder.task.setException(exception);
            return;
        }
        // A parse that finds no match, or hits a JSONException, yields null, and that null is
        // still set as the task result rather than failing the task.
        currentPlayerRankingScore = parseCurrentPlayerScore(str, this.timeDimension);
        taskHolder.task.setResult(currentPlayerRankingScore);
    }

    public CurrentPlayerRankingScoreApiCall(String method, String jsonClientParam, int timeDimension, String reportId) {
        super(method, jsonClientParam, reportId);
        this.timeDimension = timeDimension;
    }

    private RankingScore parseCurrentPlayerScore(String scoreStr, int timeDimension) {
        if (TextUtils.isEmpty(scoreStr)) {
            return null;
        }
        try {
            JSONObject jsonData = new JSONObject(scoreStr).getJSONObject("leaderboard");
            if (jsonData != null) {
                JSONArray scoreList = jsonData.getJSONArray("myScores");
                if (scoreList == null) {
                    return null;
                }
                int i = 0;
                while (i < scoreList.length()) {
                    RankingScore rsc = new RankingScore(scoreList.getString(i));
                    // A linear scan that stops at the first entry whose time dimension equals the
                    // requested one. For example, a request for dimension 1 against entries with
                    // dimensions 0, 1 and 2 returns the second entry. A later duplicate of the
                    // same dimension is never reached.
                    if (timeDimension != rsc.getTimeDimension()) {
                        i++;
                    } else {
                        return rsc;
                    }
                }
            }
        } catch (JSONException e) {
            HMSLog.e("GetCurrentPlayerRankingScoreTaskApiCall", "parseRankingScoreData exception");
        }
        return null;
    }

    @Override // com.huawei.hms.jos.JosBaseApiCall
    public int getMinApkVersion() {
        return 40000000;
    }
}
