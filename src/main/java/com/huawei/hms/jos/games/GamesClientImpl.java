/*
 * Implements the general games client on top of GamesBaseClientImpl. cancelGameService reports an
 * analytics entry and returns an already failed CompletedTask when checkAccess yields an error;
 * otherwise it sends the base request through doWrite. getAppId and setPopupsPosition each hand a
 * Callable to TaskExecutor, so their results arrive through the returned Task.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;

import app.core.CompletedTask;
import app.core.Task;
import core.TaskExecutor;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.Util;

import java.util.concurrent.Callable;

import org.json.JSONObject;

final class GamesClientImpl extends GamesBaseClientImpl implements GamesClient {
    /**
     * Application context taken once from the Activity in the constructor; getAppId reads it
     * through getAppContext.
     */
    private Context appContext;

    @Override
    public Task<Boolean> cancelGameService() {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.cancelGameService",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccess = checkAccess();
        if (noAccess != null) {
            CompletedTask<Boolean> cancelTask = new CompletedTask<Boolean>();
            cancelTask.setException(noAccess);
            return cancelTask;
        }
        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        // The request holds only what attachBaseRequest returns; no other fields are added.
        return doWrite(new CancelGameServiceTaskApiCall("game.cancelGameService", jsonReq.toString(), entry));
    }

    public GamesClientImpl(Activity activity, AuthHuaweiId paramAuthHuaweiId) {
        super(activity, paramAuthHuaweiId);
        appContext = activity.getApplicationContext();
    }

    /**
     * Static accessor used by the anonymous Callable in getAppId.
     */
    public static Context getAppContext(GamesClientImpl gamesClientImpl) {
        return gamesClientImpl.appContext;
    }

    @Override
    public Task<String> getAppId() {
        return TaskExecutor.submit(new Callable<String>() {
            @Override
            public String call() {
                return Util.getAppId(getAppContext(GamesClientImpl.this));
            }
        });
    }

    @Override
    public Task<Void> setPopupsPosition(int gravity) {
        // The position is not applied; the task just completes without a result.
        return TaskExecutor.submit(new NoOpVoidCallable());
    }

    /**
     * Its only constructor is private, so code outside GamesClientImpl cannot create it; call
     * returns null, the only value a Void callable can give.
     */
    public static class NoOpVoidCallable implements Callable<Void> {
        private NoOpVoidCallable() {
        }

        @Override
        public Void call() throws Exception {
            return null;
        }
    }
}
