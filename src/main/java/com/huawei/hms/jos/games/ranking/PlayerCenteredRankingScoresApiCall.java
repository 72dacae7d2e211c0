/*
 * Parses the player-centered score page replies into RankingScores. Both
 * getPlayerCenteredRankingScores overloads of RankingsClientImpl build this call, so it serves the
 * paged and the isRealTime request alike.
 */
package com.huawei.hms.jos.games.ranking;

import app.core.TaskHolder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.support.api.client.Status;

class PlayerCenteredRankingScoresApiCall extends JosBaseApiCall<GameHmsClient, RankingsClient.RankingScores> {
    @Override // com.huawei.hms.jos.JosBaseApiCall
    public void doExecuteSuccess(ResponseErrorCode code, String str, TaskHolder<RankingsClient.RankingScores> taskHolder) {
        RankingsClient.RankingScores rankingScores = RankingScoresParser.parse(str);
        // Any null from RankingScoresParser fails the task with status code 7215 and the response
        // code's error reason; otherwise the parsed scores become the result.
        if (rankingScores == null) {
            Status status = new Status(7215, code.getErrorReason());
            ApiException exception = new ApiException(status);
            taskHolder.task.setException(exception);
            return;
        }
        taskHolder.task.setResult(rankingScores);
    }

    public PlayerCenteredRankingScoresApiCall(String method, String jsonParam, String reportId) {
        super(method, jsonParam, reportId);
    }

    @Override // com.huawei.hms.jos.JosBaseApiCall
    public int getMinApkVersion() {
        return 40000000;
    }
}
