/*
 * Turns the response body of an immediate achievement increment into a Boolean that is true only
 * when the body's rspCode is 0.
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

public class GrowWithResultTaskApiCall extends JosBaseApiCall<GameHmsClient, Boolean> {

    public GrowWithResultTaskApiCall(String api, String jsonReq, String entry) {
        super(api, jsonReq, entry);
    }

    @Override
    public void doExecuteSuccess(final ResponseErrorCode result, final String body, final TaskHolder<Boolean> holder) {
        try {
            JSONObject jsonBody = new JSONObject(body);
            // optInt defaults to -1, so a body such as {} gives false, {"rspCode":0} gives true,
            // and any other code gives false.
            Boolean boolRes = (0 == jsonBody.optInt("rspCode", -1));
            holder.task.setResult(boolRes);
        } catch (JSONException e) {
            HMSLog.i("GrowWithResultTaskApiCall",
                TextBuilder.create("GrowWithResultTaskApiCall onResult body to json error").append(result.getErrorCode())
                    .toString());
            // A body that is not a JSON object is logged with the error code and left to the base
            // class's common failure handling.
            super.doCommonFailed(holder);
        }
    }
}
