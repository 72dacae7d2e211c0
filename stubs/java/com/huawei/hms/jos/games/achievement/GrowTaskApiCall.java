// Stand-in for Huawei's GrowTaskApiCall: an achievement update whose answer carries no result, handled as
// ReachWithResultTaskApiCall handles its own.
package com.huawei.hms.jos.games.achievement;

public class GrowTaskApiCall extends ReachWithResultTaskApiCall {
    public GrowTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
