// Stand-in for Huawei's RankingIntentApiCall: the answer carries the ranking screen's Intent, read
// as for the saved-game list screen.
package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.jos.games.archive.ShowArchiveListIntentTaskApiCall;

class RankingIntentApiCall extends ShowArchiveListIntentTaskApiCall {
    RankingIntentApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
