// Stand-in for Huawei's ArchiveLimitSizeTaskApiCall: the answer holds the size limits; the one named by the type key is the result.
package com.huawei.hms.jos.games.archive;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveLimitSizeTaskApiCall extends JosBaseApiCall<GameHmsClient, Integer> {
    private final String type;

    public ArchiveLimitSizeTaskApiCall(String apiName, String request, String reportId, String type) {
        super(apiName, request, reportId);
        this.type = type;
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<Integer> holder) {
        try {
            holder.task.setResult(new JSONObject(body).getInt(type));
        } catch (JSONException | RuntimeException e) {
            doCommonFailed(holder);
        }
    }
}
