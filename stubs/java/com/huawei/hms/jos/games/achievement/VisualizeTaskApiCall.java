// Stand-in for Huawei's VisualizeTaskApiCall: an achievement update whose answer carries no result, handled as
// ReachWithResultTaskApiCall handles its own.
package com.huawei.hms.jos.games.achievement;

public class VisualizeTaskApiCall extends ReachWithResultTaskApiCall {
    public VisualizeTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
