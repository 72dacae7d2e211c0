/*
 * Turns the response body of an immediate set-steps call into a Boolean that is true only when the
 * body's rspCode is 0.
 */
package com.huawei.hms.jos.games.achievement;

import app.core.TaskHolder;
import app.core.TextBuilder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeStepsWithResultTaskApiCall extends JosBaseApiCall<GameHmsClient, Boolean> {

    public MakeStepsWithResultTaskApiCall(String api, String jsonReq, String entry) {
        super(api, jsonReq, entry);
    }

    @Override
    public void doExecuteSuccess(final ResponseErrorCode result, final String body, final TaskHolder<Boolean> holder) {
        try {
            JSONObject jsonBody = new JSONObject(body);
            // A missing rspCode falls back to -1, so {"rspCode":3} and {} both give false.
            Boolean boolRes = (0 == jsonBody.optInt("rspCode", -1));
            holder.task.setResult(boolRes);
        } catch (JSONException e) {
            HMSLog.i("MakeStepsWithResultTaskApiCall",
                TextBuilder.create("MakeStepsWithResultTaskApiCall onResult to json error")
                    .append(result.getErrorCode()).toString());
            // Malformed bodies are logged with the error code, and the task is handed to
            // doCommonFailed instead of getting a result.
            super.doCommonFailed(holder);
        }

    }
}
