// Stand-in for Huawei's ReachTaskApiCall: an achievement update whose answer carries no result, handled as
// ReachWithResultTaskApiCall handles its own.
package com.huawei.hms.jos.games.achievement;

public class ReachTaskApiCall extends ReachWithResultTaskApiCall {
    public ReachTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
