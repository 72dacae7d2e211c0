// Stand-in for Huawei's call that ends the game service for the player: true once the service
// confirms.
package com.huawei.hms.jos.games;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;

class CancelGameServiceTaskApiCall extends JosBaseApiCall<GameHmsClient, Boolean> {
    CancelGameServiceTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<Boolean> holder) {
        holder.task.setResult(Boolean.TRUE);
    }
}
