// Stand-in for Huawei's TopScoresApiCall: a page of top scores, read as the other score pages are.
package com.huawei.hms.jos.games.ranking;

class TopScoresApiCall extends PlayerCenteredRankingScoresApiCall {
    TopScoresApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
