/*
 * Turns the reply for a single ranking's summary into a Ranking and sets it as the task result. No
 * exception path exists here.
 */
package com.huawei.hms.jos.games.ranking;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

final class RankingSummaryApiCall extends JosBaseApiCall<GameHmsClient, Ranking> {
    @Override // com.huawei.hms.jos.JosBaseApiCall
    public void doExecuteSuccess(ResponseErrorCode code, String jsonRet, TaskHolder<Ranking> taskHolder) {
        // The reply goes straight to Ranking.fromJson with no empty check, so its handling of
        // empty or bad JSON decides the result.
        Ranking ranking = Ranking.fromJson(jsonRet);
        taskHolder.task.setResult(ranking);
    }

    public RankingSummaryApiCall(String method, String jsonParam, String reportId) {
        super(method, jsonParam, reportId);
    }

    @Override // com.huawei.hms.jos.JosBaseApiCall
    public int getMinApkVersion() {
        return 40000000;
    }
}
