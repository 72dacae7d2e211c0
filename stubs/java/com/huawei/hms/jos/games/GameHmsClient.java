// Stand-in for Huawei's game service client. There is no HMS Core and no signed-in Huawei ID here,
// so the service answers every request as it does when nobody is signed in: a failed status with
// error code SIGN_IN_REQUIRED.
package com.huawei.hms.jos.games;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHmsClient {
    public static final int SIGN_IN_REQUIRED = 7013;
    public static final int INVALID_REQUEST = 7005;

    public ResponseErrorCode send(JosBaseApiCall<GameHmsClient, ?> call) {
        try {
            new JSONObject(call.request);
        } catch (JSONException | NullPointerException e) {
            return new ResponseErrorCode(1, INVALID_REQUEST, call.apiName + ": request is not JSON", null);
        }
        return new ResponseErrorCode(1, SIGN_IN_REQUIRED, call.apiName + ": not signed in", null);
    }
}
