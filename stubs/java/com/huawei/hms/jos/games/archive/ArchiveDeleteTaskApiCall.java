// Stand-in for Huawei's ArchiveDeleteTaskApiCall: the answer to deleting a saved game names its id.
package com.huawei.hms.jos.games.archive;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveDeleteTaskApiCall extends JosBaseApiCall<GameHmsClient, String> {
    public ArchiveDeleteTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<String> holder) {
        try {
            holder.task.setResult(new JSONObject(body).getString("archiveId"));
        } catch (JSONException | RuntimeException e) {
            doCommonFailed(holder);
        }
    }
}
