// Stand-in for Huawei's ArchiveAddTaskApiCall: the answer to adding a saved game is its summary.
package com.huawei.hms.jos.games.archive;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveAddTaskApiCall extends JosBaseApiCall<GameHmsClient, ArchiveSummary> {
    public ArchiveAddTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<ArchiveSummary> holder) {
        try {
            holder.task.setResult(new ArchiveSummary(new JSONObject(body), null, null));
        } catch (JSONException | RuntimeException e) {
            doCommonFailed(holder);
        }
    }
}
