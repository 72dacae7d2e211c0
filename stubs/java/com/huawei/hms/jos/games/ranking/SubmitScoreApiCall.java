// Stand-in for Huawei's SubmitScoreApiCall: a score submission whose answer carries no result,
// handled as ReachWithResultTaskApiCall handles its own.
package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.jos.games.achievement.ReachWithResultTaskApiCall;

class SubmitScoreApiCall extends ReachWithResultTaskApiCall {
    SubmitScoreApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
