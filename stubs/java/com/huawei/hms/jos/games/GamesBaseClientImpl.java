// Stand-in for Huawei's GamesBaseClientImpl: the base of the game clients. It adds the base fields
// to each request and hands the call to the stand-in game service (GameHmsClient), whose answer
// completes the returned task.
package com.huawei.hms.jos.games;

import android.content.Context;

import app.core.Task;
import app.core.TaskHolder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GamesBaseClientImpl {
    private final Context context;
    private final GameHmsClient client = new GameHmsClient();

    protected GamesBaseClientImpl(Context context, AuthHuaweiId authHuaweiId) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Null when a call may be sent; the sign-in state itself is the service's to answer. */
    protected ApiException checkAccess() {
        return context == null ? getParamsInvalidException() : null;
    }

    protected JSONObject attachBaseRequest(JSONObject request) {
        try {
            request.put("appId", Util.getAppId(context));
            request.put("sdkVersionCode", Utils.getSDKVersionCode(context));
        } catch (JSONException e) {
            // the base fields are plain values: put does not fail on them
        }
        return request;
    }

    protected <T> Task<T> doGameServiceBusiness(JosBaseApiCall<GameHmsClient, T> call) {
        TaskHolder<T> holder = new TaskHolder<>();
        call.onResponse(client.send(call), null, holder);
        return holder.task;
    }

    protected <T> Task<T> doWrite(JosBaseApiCall<GameHmsClient, T> call) {
        return doGameServiceBusiness(call);
    }

    protected ApiException getParamsInvalidException() {
        return new ApiException(new Status(GameHmsClient.INVALID_REQUEST, "input param is invalid"));
    }
}
