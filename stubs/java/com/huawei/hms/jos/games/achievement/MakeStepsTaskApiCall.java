// Stand-in for Huawei's MakeStepsTaskApiCall: an achievement update whose answer carries no result, handled as
// ReachWithResultTaskApiCall handles its own.
package com.huawei.hms.jos.games.achievement;

public class MakeStepsTaskApiCall extends ReachWithResultTaskApiCall {
    public MakeStepsTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }
}
