// Stand-in for Huawei's ShowArchiveListIntentTaskApiCall: the answer carries a screen's Intent (the saved-game list, or a ranking).
package com.huawei.hms.jos.games.archive;

import android.content.Intent;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

public class ShowArchiveListIntentTaskApiCall extends JosBaseApiCall<GameHmsClient, Intent> {
    public ShowArchiveListIntentTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<Intent> holder) {
        if (result.getParcelable() instanceof Intent) {
            holder.task.setResult((Intent) result.getParcelable());
        } else {
            doCommonFailed(holder);
        }
    }
}
