// Stand-in for Huawei's RankingSwitchStatusApiCall: the answer's "ranking_switch_status" is the
// result, for the get and the set call alike.
package com.huawei.hms.jos.games.ranking;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

class RankingSwitchStatusApiCall extends JosBaseApiCall<GameHmsClient, Integer> {
    RankingSwitchStatusApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<Integer> holder) {
        try {
            holder.task.setResult(new JSONObject(body).getInt("ranking_switch_status"));
        } catch (JSONException | NullPointerException e) {
            doCommonFailed(holder);
        }
    }
}
