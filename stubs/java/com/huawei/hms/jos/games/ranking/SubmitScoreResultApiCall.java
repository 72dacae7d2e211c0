// Stand-in for Huawei's SubmitScoreResultApiCall: the answer to an immediate score submission is
// read into a ScoreSubmissionInfo.
package com.huawei.hms.jos.games.ranking;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitScoreResultApiCall extends JosBaseApiCall<GameHmsClient, ScoreSubmissionInfo> {
    SubmitScoreResultApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<ScoreSubmissionInfo> holder) {
        try {
            holder.task.setResult(new ScoreSubmissionInfo(new JSONObject(body)));
        } catch (JSONException | NullPointerException e) {
            doCommonFailed(holder);
        }
    }
}
