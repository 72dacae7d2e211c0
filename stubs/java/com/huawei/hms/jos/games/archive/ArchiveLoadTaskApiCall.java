// Stand-in for Huawei's ArchiveLoadTaskApiCall: the answer to listing saved games is a JSON array of summaries.
package com.huawei.hms.jos.games.archive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveLoadTaskApiCall extends JosBaseApiCall<GameHmsClient, List<ArchiveSummary>> {
    public ArchiveLoadTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<List<ArchiveSummary>> holder) {
        try {
            JSONArray list = new JSONArray(body);
            List<ArchiveSummary> summaries = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                summaries.add(new ArchiveSummary(list.getJSONObject(i), null, null));
            }
            holder.task.setResult(summaries);
        } catch (JSONException | RuntimeException e) {
            doCommonFailed(holder);
        }
    }
}
