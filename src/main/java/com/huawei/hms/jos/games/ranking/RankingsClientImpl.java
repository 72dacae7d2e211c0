/*
 * Turns each ranking request from a game into a JSON request string and hands it, wrapped in a
 * per-operation api call object, to doGameServiceBusiness, which returns the Task the caller waits
 * on. Every method first records an analytics entry with HiAnalyticsClient.reportEntry, whose
 * reportId travels with the api call, then runs checkAccess. A non-null ApiException
 * short-circuits the call, so nothing is sent. Request bodies start from attachBaseRequest and add
 * per-call keys. Reply parsing belongs to the api call classes, several of which are shared by
 * more than one method here.
 */
package com.huawei.hms.jos.games.ranking;

import android.app.Activity;
import android.content.Intent;

import app.core.CompletedTask;
import app.core.Task;
import app.core.TextBuilder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; context, access state and the transport all come through
 * GamesBaseClientImpl.
 */
public final class RankingsClientImpl extends GamesBaseClientImpl implements RankingsClient {
    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<RankingScore> getCurrentPlayerRankingScore(String rankingId, int timeDimension) {
        // The analytics entry is recorded before the access check, so it is logged even when the
        // call then fails. The same method string is passed to the api call below; keep the two
        // identical when renaming.
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadCurrentPlayerRankingScore", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        // A non-null exception ends the call here: the caller gets a CompletedTask already failed
        // with it, and no request is built or sent.
        if (exception != null) {
            CompletedTask<RankingScore> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            // The returned object replaces jsonReq, so the per-call keys are added to whatever
            // attachBaseRequest returns.
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException e) {
            // A JSONException from put is only logged, with just the last four characters of
            // rankingId. Execution falls through, and the request is sent with whatever keys were
            // set before the failure.
            HMSLog.e("RankingsClientImpl", TextBuilder.of("getCurrentPlayerRankingScore create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        // timeDimension goes both into the request body and into the api call, which uses it to
        // pick the matching entry from the myScores array in the reply.
        return doGameServiceBusiness(new CurrentPlayerRankingScoreApiCall("game.loadCurrentPlayerRankingScore", jsonReq.toString(), timeDimension, reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<RankingsClient.RankingScores> getMoreRankingScores(String rankingId, long offsetRank, int maxCount, int rankType, int timeDimension) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadMoreScores", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<RankingsClient.RankingScores> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            // The parameter names differ from the wire keys: offsetRank is sent as
            // offsetPlayerRank, maxCount as maxResults and rankType as pageDirection.
            jsonReq.put("offsetPlayerRank", offsetRank);
            jsonReq.put("maxResults", maxCount);
            jsonReq.put("pageDirection", rankType);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("getMoreRankingScores create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        // MoreRankingScoresApiCall parses the reply with RankingScoresParser and fails the task
        // when that yields null.
        return doGameServiceBusiness(new MoreRankingScoresApiCall("game.loadMoreScores", jsonReq.toString(), reportId));
    }

    /**
     * This is the paged overload. Unlike the four-argument one, it sends an offset rank and page
     * direction instead of isRealTime. Both use PlayerCenteredRankingScoresApiCall and differ in
     * method string and keys.
     */
    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<RankingsClient.RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults, long rankStart, int pageDirection) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadPlayerCenteredPageScores", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<RankingsClient.RankingScores> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("offsetPlayerRank", rankStart);
            jsonReq.put("pageDirection", pageDirection);
        } catch (JSONException e) {
            // Unlike most log lines here, this one carries no part of rankingId.
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(new PlayerCenteredRankingScoresApiCall("game.loadPlayerCenteredPageScores", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<Intent> getRankingIntent(String rankingId) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.getRankingIntent", Utils.getSDKVersionCode(getContext()));
        // rankingId goes through Checker.checkNonNull after the analytics entry and before
        // checkAccess. Only the intent, top-score and submitRankingScore methods do this; the
        // others pass rankingId straight to put.
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<Intent> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("getRankingIntent create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        // Both getRankingIntent overloads and getTotalRankingsIntent share RankingIntentApiCall;
        // only the method string and request keys differ.
        return doGameServiceBusiness(new RankingIntentApiCall("game.getRankingIntent", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<Ranking> getRankingSummary(String rankingId, boolean isRealTime) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadRankingMetadata", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<Ranking> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("getRankingSummary create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        // RankingSummaryApiCall hands the reply to Ranking.fromJson and sets the result without a
        // failure path of its own.
        return doGameServiceBusiness(new RankingSummaryApiCall("game.loadRankingMetadata", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<Integer> getRankingSwitchStatus() {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.getRankingsSwitchStatus", Utils.getSDKVersionCode(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            CompletedTask<Integer> completedTask = new CompletedTask<>();
            completedTask.setException(error);
            return completedTask;
        }
        // attachBaseRequest is called outside any try here, so it throws no checked JSONException.
        // The catch blocks elsewhere therefore cover the put calls. This request carries only the
        // base fields.
        String jsonReqStr = attachBaseRequest(new JSONObject()).toString();
        // Reading and writing the switch both use RankingSwitchStatusApiCall with an Integer
        // result; the method string alone tells them apart.
        return doGameServiceBusiness(new RankingSwitchStatusApiCall("game.getRankingsSwitchStatus", jsonReqStr, reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<RankingsClient.RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResults, long rankStart, int pageDirection) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadTopScorePage", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<RankingsClient.RankingScores> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            // The top-score calls use their own key set: timeSpan, offset, direct and count,
            // rather than timeDimension, offsetPlayerRank, pageDirection and maxResults as the
            // other score calls do.
            jsonReq.put("timeSpan", timeDimension);
            jsonReq.put("offset", rankStart);
            jsonReq.put("direct", pageDirection);
            jsonReq.put("count", maxResults);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("getRankingTopScores create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        return doGameServiceBusiness(new TopScoresApiCall("game.loadTopScorePage", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<Intent> getTotalRankingsIntent() {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.getAllRankingsIntent", Utils.getSDKVersionCode(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            CompletedTask<Intent> completedTask = new CompletedTask<>();
            completedTask.setException(error);
            return completedTask;
        }
        // No rankingId is sent, only the base request, and the reply goes through the same
        // RankingIntentApiCall as the single-ranking intent.
        String jsonReqStr = attachBaseRequest(new JSONObject()).toString();
        return doGameServiceBusiness(new RankingIntentApiCall("game.getAllRankingsIntent", jsonReqStr, reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<Integer> setRankingSwitchStatus(int status) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.setRankingsSwitchStatus", Utils.getSDKVersionCode(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            CompletedTask<Integer> completedTask = new CompletedTask<>();
            completedTask.setException(error);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            // The value is sent unchanged under ranking_switch_status; this method does no range
            // check, so any int reaches the service.
            jsonReq.put("ranking_switch_status", status);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", "setRankingSwitchStatus create jsonReq failed, status:" + status);
        }
        return doGameServiceBusiness(new RankingSwitchStatusApiCall("game.setRankingsSwitchStatus", jsonReq.toString(), reportId));
    }

    /**
     * Unlike submitRankingScore, this returns a Task carrying a ScoreSubmissionInfo built by
     * SubmitScoreResultApiCall from the service's reply.
     */
    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.submitScoreImmediate", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<ScoreSubmissionInfo> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("submitScoreWithResult create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        return doGameServiceBusiness(new SubmitScoreResultApiCall("game.submitScoreImmediate", jsonReq.toString(), reportId));
    }

    /**
     * getContext and checkAccess, used by every method, are inherited rather than defined here,
     * and work from the Activity and account given to the superclass.
     */
    public RankingsClientImpl(Activity activity, AuthHuaweiId authInfo) {
        super(activity, authInfo);
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<RankingsClient.RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults, boolean isRealTime) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadPlayerCenteredScores", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<RankingsClient.RankingScores> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            // isRealTime is sent as a JSON boolean; this overload has no offset or page direction.
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(new PlayerCenteredRankingScoresApiCall("game.loadPlayerCenteredScores", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<Intent> getRankingIntent(String rankingId, int timeDimension) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.getRankingByTimeIntent", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<Intent> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("getRankingByTimeIntent create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        // The method string game.getRankingByTimeIntent, not the key set alone, separates this
        // from the single-argument getRankingIntent.
        return doGameServiceBusiness(new RankingIntentApiCall("game.getRankingByTimeIntent", jsonReq.toString(), reportId));
    }

    /**
     * This summary covers all rankings: no rankingId is sent, and TotalRankingSummaryApiCall turns
     * the JSON array reply into a list.
     */
    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<List<Ranking>> getRankingSummary(boolean isRealTime) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadRankingsMetadata", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<List<Ranking>> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", "getRankingSummary create jsonReq failed, isRealTime:" + isRealTime);
        }
        return doGameServiceBusiness(new TotalRankingSummaryApiCall("game.loadRankingsMetadata", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<RankingsClient.RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResults, boolean isRealTime) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.loadTopScore", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<RankingsClient.RankingScores> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeSpan", timeDimension);
            jsonReq.put("count", maxResults);
            // This shares TopScoresApiCall with the paged overload but sends isRealTime instead of
            // offset and direct.
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("getRankingTopScores create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        return doGameServiceBusiness(new TopScoresApiCall("game.loadTopScore", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public Task<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score, String scoreTips) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.submitScoreImmediateTag", Utils.getSDKVersionCode(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            CompletedTask<ScoreSubmissionInfo> completedTask = new CompletedTask<>();
            completedTask.setException(exception);
            return completedTask;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
            // In org.json, put with a null value removes the key, so a null scoreTips sends the
            // request with no scoreTag at all.
            jsonReq.put("scoreTag", scoreTips);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("submitScoreWithResult tips create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        return doGameServiceBusiness(new SubmitScoreResultApiCall("game.submitScoreImmediateTag", jsonReq.toString(), reportId));
    }

    /**
     * Only a suffix of the id is logged. It returns the last four characters, so abcdef123 gives
     * f123. A null id, or one of four characters or fewer, gives an empty string.
     */
    private String lastFourChars(String pid) {
        return (pid == null || pid.length() <= 4) ? "" : pid.substring(pid.length() - 4);
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public void submitRankingScore(String rankingId, long score) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.submitScore", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        // With no Task to return, an access failure ends the call silently and the caller is not
        // told.
        if (exception != null) {
            return;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("submitRankingScore create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        // The Task from doGameServiceBusiness is discarded, so neither success nor failure of the
        // submission reaches the caller.
        doGameServiceBusiness(new SubmitScoreApiCall("game.submitScore", jsonReq.toString(), reportId));
    }

    @Override // com.huawei.hms.jos.games.RankingsClient
    public void submitRankingScore(String rankingId, long score, String scoreTips) {
        String reportId = HiAnalyticsClient.reportEntry(getContext(), "game.submitScoreTag", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException exception = checkAccess();
        if (exception != null) {
            return;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
            // The tagged variant differs from the plain one only in the scoreTag key and the
            // method string game.submitScoreTag.
            jsonReq.put("scoreTag", scoreTips);
        } catch (JSONException e) {
            HMSLog.e("RankingsClientImpl", TextBuilder.of("submitRankingScore tips create jsonReq failed, rankingId:").append(lastFourChars(rankingId)).toString());
        }
        doGameServiceBusiness(new SubmitScoreApiCall("game.submitScoreTag", jsonReq.toString(), reportId));
    }
}
