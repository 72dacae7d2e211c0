/*
 * Completes an immediate achievement unlock with a null result whenever the call reaches the
 * success path; the response body is never read.
 */
package com.huawei.hms.jos.games.achievement;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

public class ReachWithResultTaskApiCall extends JosBaseApiCall<GameHmsClient, Void> {

    public ReachWithResultTaskApiCall(String api, String jsonReq, String entry) {
        super(api, jsonReq, entry);
    }

    @Override
    public void doExecuteSuccess(final ResponseErrorCode result, final String body, final TaskHolder<Void> holder) {
        holder.task.setResult(null);
    }
}
