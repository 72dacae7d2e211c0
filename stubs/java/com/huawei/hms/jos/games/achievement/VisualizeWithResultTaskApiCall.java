// Stand-in for Huawei's VisualizeWithResultTaskApiCall: an achievement update whose answer carries no result, handled as
// ReachWithResultTaskApiCall handles its own.
package com.huawei.hms.jos.games.achievement;

public class VisualizeWithResultTaskApiCall extends ReachWithResultTaskApiCall {
    public VisualizeWithResultTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
