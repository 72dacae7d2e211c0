/*
 * Parses the reply for all ranking summaries. The response string must be a JSON array whose
 * elements are each handed, as strings, to Ranking.fromJson. Whatever parseRankingList yields,
 * including null, becomes the task result; this call never sets an exception on the task.
 */
package com.huawei.hms.jos.games.ranking;

import android.text.TextUtils;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class TotalRankingSummaryApiCall extends JosBaseApiCall<GameHmsClient, List<Ranking>> {
    @Override // com.huawei.hms.jos.JosBaseApiCall
    public void doExecuteSuccess(ResponseErrorCode code, String str, TaskHolder<List<Ranking>> taskHolder) {
        // A null list is set as the result just like a filled one, so callers must allow for a
        // null result.
        List<Ranking> rankingList = parseRankingList(str);
        taskHolder.task.setResult(rankingList);
    }

    public TotalRankingSummaryApiCall(String method, String jsonClientParam, String reportId) {
        super(method, jsonClientParam, reportId);
    }

    private List<Ranking> parseRankingList(String rankingListStr) {
        List<Ranking> rankingList = null;
        // An empty or null reply returns null before any JSON parsing.
        if (TextUtils.isEmpty(rankingListStr)) {
            return null;
        }
        try {
            JSONArray rankingArray = new JSONArray(rankingListStr);
            // The list is created only for a non-empty array, so a reply of [] also yields null
            // rather than an empty list. A two-element array yields a list of two Rankings.
            if (rankingArray.length() > 0) {
                rankingList = new ArrayList<>();
                for (int i = 0; i < rankingArray.length(); i++) {
                    rankingList.add(Ranking.fromJson(rankingArray.getString(i)));
                }
            }
        } catch (JSONException e) {
            HMSLog.e("GetTotalRankingSummaryApiCall", "parseRankingData from json meet exception");
            // Any parse error discards the entries built so far and returns null.
            return null;
        }
        return rankingList;
    }

    @Override // com.huawei.hms.jos.JosBaseApiCall
    public int getMinApkVersion() {
        return 40000000;
    }
}
