/*
 * Turns each achievement operation into a JSON request and hands it to doGameServiceBusiness with
 * the matching task API call. Every public method first calls reportEntry, whose returned string
 * travels with the call, and then asks checkAccess; a non-null ApiException ends the call there.
 * The Task-returning variants hand that exception back in an already failed CompletedTask. In
 * contrast, grow, makeSteps, reach and visualize simply return, so their callers get no sign of
 * it. Requests are assembled by buildStepsRequest, which buildIdRequest reuses with -1 so that no
 * step count is sent.
 */
package com.huawei.hms.jos.games.achievement;

import android.app.Activity;
import android.content.Intent;

import app.core.CompletedTask;
import app.core.Task;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.AchievementsClient;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsClientImpl extends GamesBaseClientImpl implements AchievementsClient {

    /**
     * Kept so that getAchievementList can hand the signed-in account to
     * GetAchievementListTaskApiCall, which needs it to look up the current player.
     */
    private AuthHuaweiId authId;

    @Override
    public Task<List<Achievement>> getAchievementList(boolean isForceReload) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.loadAchievementList",
            Utils.getSDKVersionCode(getContext()));
        // reportEntry runs before the access check, so it is called even when access is denied.
        ApiException noAccess = checkAccess();
        if (noAccess != null) {
            CompletedTask<List<Achievement>> achievementTask = new CompletedTask<List<Achievement>>();
            achievementTask.setException(noAccess);
            return achievementTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            // If put fails, the error is only logged and the request goes out without forceReload.
            jsonReq.put("forceReload", isForceReload);
        } catch (JSONException e) {
            HMSLog.e("AchievementsClientImpl", "load create jsonReq failed, forceReload:" + isForceReload);
        }
        // The local object is replaced by the one attachBaseRequest returns, so the request sent
        // is whatever that method hands back.
        jsonReq = attachBaseRequest(jsonReq);
        // The task resolves through GetAchievementListTaskApiCall, which also needs the context
        // and account to fetch the player attached to each achievement.
        return doGameServiceBusiness(new GetAchievementListTaskApiCall("game.loadAchievementList", jsonReq.toString(),
            getContext(), authId, entry));
    }

    /**
     * Calls an API to obtain a screen for displaying achievement information.
     *
     * @return Task<Intent>. Return a screen for displaying achievement information.
     */
    @Override
    public Task<Intent> getShowAchievementListIntent() {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.getAchievementsIntent",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccessException = checkAccess();
        if (null != noAccessException) {
            CompletedTask<Intent> intentTask = new CompletedTask<Intent>();
            intentTask.setException(noAccessException);
            return intentTask;
        }
        JSONObject reqData = new JSONObject();
        reqData = attachBaseRequest(reqData);
        // The resulting Intent, or a 7204 failure, is produced by AchievementsIntentTaskApiCall.
        return doGameServiceBusiness(
            new AchievementsIntentTaskApiCall("game.getAchievementsIntent", reqData.toString(), entry));
    }

    /**
     * Calls an API to increase steps for a growable achievement.
     *
     * @param id Achievement ID.
     * @param paramInt Number of growable steps.
     * @return Task<Boolean>. Return whether the service reported success.
     */
    @Override
    public Task<Boolean> growWithResult(String id, int paramInt) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.incrementAchievementImmediate",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccessException = checkAccess();
        if (null != noAccessException) {
            CompletedTask<Boolean> growTask = new CompletedTask<Boolean>();
            growTask.setException(noAccessException);
            return growTask;
        }
        Checker.checkNonNull(id);
        // A negative paramInt is left out of the request entirely; see buildStepsRequest.
        JSONObject reqData = buildStepsRequest(id, paramInt);
        // The Boolean result is true only when the response body carries rspCode 0, as decided in
        // GrowWithResultTaskApiCall.
        return doGameServiceBusiness(
            new GrowWithResultTaskApiCall("game.incrementAchievementImmediate", reqData.toString(), entry));
    }

    /**
     * Calls an API to set the steps of a growable achievement.
     *
     * @param id Achievement ID.
     * @param paramInt Number of steps.
     * @return Task<Boolean>. Return whether the service reported success.
     */
    @Override
    public Task<Boolean> makeStepsWithResult(String id, int paramInt) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.setAchievementStepsImmediate",
            Utils.getSDKVersionCode(getContext()));
        // Unlike growWithResult, the id check here runs before checkAccess rather than after it.
        Checker.checkNonNull(id);
        ApiException noAccessException = checkAccess();
        if (null != noAccessException) {
            CompletedTask<Boolean> makeTask = new CompletedTask<Boolean>();
            makeTask.setException(noAccessException);
            return makeTask;
        }
        JSONObject reqData = buildStepsRequest(id, paramInt);
        return doGameServiceBusiness(
            new MakeStepsWithResultTaskApiCall("game.setAchievementStepsImmediate", reqData.toString(), entry));
    }

    /**
     * Calls an API to unlock an achievement.
     *
     * @param id Achievement ID.
     * @return Task<Void>. Completes with null when the call succeeds.
     */
    @Override
    public Task<Void> reachWithResult(String id) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.unlockAchievementImmediate",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccess = checkAccess();
        if (noAccess != null) {
            CompletedTask<Void> reachTask = new CompletedTask<Void>();
            reachTask.setException(noAccess);
            return reachTask;
        }
        // buildIdRequest sends only the base fields and achievementId, since -1 suppresses
        // numSteps.
        JSONObject jsonReq = buildIdRequest(id);
        // ReachWithResultTaskApiCall ignores the response body and completes with null.
        return doGameServiceBusiness(
            new ReachWithResultTaskApiCall("game.unlockAchievementImmediate", jsonReq.toString(), entry));
    }

    /**
     * Calls an API to display an achievement.
     *
     * @param id Achievement ID.
     * @return Task<Void>. Completes with null when the call succeeds.
     */
    @Override
    public Task<Void> visualizeWithResult(String id) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.revealAchievementImmediate",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccess = checkAccess();
        if (noAccess != null) {
            CompletedTask<Void> visualizeTask = new CompletedTask<Void>();
            visualizeTask.setException(noAccess);
            return visualizeTask;
        }
        JSONObject jsonReq = buildIdRequest(id);
        return doGameServiceBusiness(
            new VisualizeWithResultTaskApiCall("game.revealAchievementImmediate", jsonReq.toString(), entry));
    }

    public AchievementsClientImpl(Activity activity, AuthHuaweiId authId) {
        super(activity, authId);
        this.authId = authId;
    }

    /**
     * Delegates with -1 so the shared builder produces a request without numSteps; used by
     * reachWithResult, visualizeWithResult and visualize.
     */
    private JSONObject buildIdRequest(String str) {
        return buildStepsRequest(str, -1);
    }

    /**
     * Builds the request for step-based calls; the base fields go in first and achievementId is
     * added to the returned object. A JSONException is only logged, so the caller may receive a
     * partly filled request rather than an error.
     */
    private JSONObject buildStepsRequest(String str, int paramInt) {
        JSONObject reqData = new JSONObject();
        try {
            reqData = attachBaseRequest(reqData);
            reqData.put("achievementId", str);
            // Zero counts as a step count: grow("a1", 0) sends numSteps 0, while grow("a1", -3)
            // sends no numSteps at all.
            if (0 <= paramInt) {
                reqData.put("numSteps", paramInt);
            }
        } catch (JSONException e) {
            HMSLog.e("AchievementsClientImpl", "assembleReq jsonReq failed");
        }
        return reqData;
    }

    /**
     * The Task returned by doGameServiceBusiness is discarded, so neither success nor failure
     * reaches the caller.
     */
    @Override
    public void grow(String achievementId, int paramInt) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.incrementAchievement",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccessException = checkAccess();
        if (null != noAccessException) {
            // When access is denied this returns silently; no exception or callback tells the
            // caller the increment was skipped.
            return;
        }
        JSONObject reqData = buildStepsRequest(achievementId, paramInt);
        doGameServiceBusiness(new GrowTaskApiCall("game.incrementAchievement", reqData.toString(), entry));
    }

    @Override
    public void makeSteps(String achievementId, int paramInt) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.setAchievementSteps",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccessException = checkAccess();
        if (null != noAccessException) {
            return;
        }
        JSONObject reqData = buildStepsRequest(achievementId, paramInt);
        // Same request shape as makeStepsWithResult, but sent through MakeStepsTaskApiCall with no
        // result returned.
        doGameServiceBusiness(new MakeStepsTaskApiCall("game.setAchievementSteps", reqData.toString(), entry));
    }

    @Override
    public void reach(String achievementId) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.unlockAchievement",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccessException = checkAccess();
        if (noAccessException != null) {
            return;
        }
        // Builds the same base-plus-achievementId request that buildIdRequest would, but inline,
        // with its own log message on failure.
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("achievementId", achievementId);
        } catch (JSONException e) {
            HMSLog.e("AchievementsClientImpl", "unlock create jsonReq failed, id\uff0cparams parse failed");
        }
        doGameServiceBusiness(new ReachTaskApiCall("game.unlockAchievement", jsonReq.toString(), entry));
    }

    @Override
    public void visualize(String achievementId) {
        String entry = HiAnalyticsClient.reportEntry(getContext(), "game.revealAchievement",
            Utils.getSDKVersionCode(getContext()));
        ApiException noAccessException = checkAccess();
        if (noAccessException != null) {
            return;
        }
        JSONObject jsonReq = buildIdRequest(achievementId);
        // The request carries no numSteps because buildIdRequest passes -1.
        doGameServiceBusiness(new VisualizeTaskApiCall("game.revealAchievement", jsonReq.toString(), entry));
    }
}
