// Stand-in for Huawei's ArchiveOperationResultTaskApiCall: the answer to opening or updating a saved game.
package com.huawei.hms.jos.games.archive;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveOperationResultTaskApiCall extends JosBaseApiCall<GameHmsClient, OperationResult> {
    public ArchiveOperationResultTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<OperationResult> holder) {
        try {
            holder.task.setResult(new OperationResult(new JSONObject(body)));
        } catch (JSONException | RuntimeException e) {
            doCommonFailed(holder);
        }
    }
}
