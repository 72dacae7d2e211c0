/*
 * Implements the saved-game archive operations: each method validates its input, builds a JSON
 * request on top of attachBaseRequest, and hands it to a task API call through
 * doGameServiceBusiness, whose Task is returned. When an access check or an input check fails, the
 * method returns an already completed task that carries an ApiException, so callers see failures
 * through the task. Archive content never travels inside the request. addArchive and updateArchive
 * Base64-encode it behind a fixed version prefix, save it through ArchiveRemoteAccessSupport under
 * a random UUID key, and send only a read URI and a SHA-256 of that content. parseSummary resolves
 * through a chain of listener classes that first fetch the current player and then the local game
 * summary.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.core.CompletedTask;
import app.core.Task;
import app.core.TaskHolder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveAddTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveDeleteTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveLimitSizeTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveLoadTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveOperationResultTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveRemoteAccessSupport;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.ArchiveThumbnailTaskApiCall;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.jos.games.archive.ShowArchiveListIntentTaskApiCall;
import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.HEX;
import com.huawei.hms.utils.SHA256;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Archives API
 */
class ArchivesClientImpl extends ArchivesClient {
    // max threshold in KB
    private static final int MAX_THRESHOLD_SIZE_KB = 3 * 1024;

    /**
     * Kept together with authHuaweiId so the parseSummary listener chain can build
     * PlayersClientImpl and GameSummaryClientImpl for the same activity and account, reached
     * through the static accessors at the end of the class.
     */
    private Activity activity;

    private AuthHuaweiId authHuaweiId;

    /**
     * Stores both arguments in addition to passing them to the superclass; parseSummary and its
     * listeners read these stored copies.
     */
    public ArchivesClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
        this.authHuaweiId = authHuaweiId;
        this.activity = activity;
    }

    /**
     * reportEntry runs before the access check, so it happens even for calls that then fail.
     */
    @Override
    public Task<Intent> getShowArchiveListIntent(String title, boolean allowAddButton,
        boolean allowDelete, int maxArchive) {
        String methodName = "game.getSelectArchiveIntent";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));

        ApiException excep = checkAccess();
        if (excep != null) {
            CompletedTask<Intent> task = new CompletedTask<>();
            task.setException(excep);
            return task;
        }
        // maxArchive must be positive or exactly -1. For example, 0 and -5 fail with status 7005,
        // while -1 and 10 are sent.
        if (maxArchive <= 0 && maxArchive != -1) {
            CompletedTask<Intent> task = new CompletedTask<>();
            task.setException(
                new ApiException(new Status(7005, "input param is invalid")));
            return task;
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("title", title);
            jsonReq.put("allowAddButton", allowAddButton);
            jsonReq.put("allowDelete", allowDelete);
            jsonReq.put("maxArchive", maxArchive);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "getShowArchiveListIntent create jsonReq failed");
        }
        return doGameServiceBusiness(new ShowArchiveListIntentTaskApiCall(methodName,
            jsonReq.toString(), hianalyticsId));
    }

    /**
     * Follows the same pattern as getShowArchiveListIntent, with only isRealTime added to the base
     * request.
     */
    @Override
    public Task<List<ArchiveSummary>> getArchiveSummaryList(boolean isRealTime) {
        String methodName = "game.loadArchiveMetadataList";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));
        ApiException excep = checkAccess();
        if (excep != null) {
            CompletedTask<List<ArchiveSummary>> task = new CompletedTask<>();
            task.setException(excep);
            return task;
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl",
                "getArchiveSummaryList create jsonReq failed, isRealTime:" + isRealTime);
        }

        return doGameServiceBusiness(new ArchiveLoadTaskApiCall(methodName, jsonReq.toString(),
            hianalyticsId));
    }

    /**
     * The order of steps matters. The thumbnail is encoded first, then validateAddArchive checks
     * the size and writes the encoded form back into archiveDetails, and only then does
     * buildAddArchiveRequest save and hash the content returned by get. Unlike the other methods,
     * reportEntry runs only after all validation has passed.
     */
    @Override
    public Task<ArchiveSummary> addArchive(ArchiveDetails archiveDetails,
        ArchiveSummaryUpdate archiveSummaryUpdate, boolean isCache) {
        TaskHolder<ArchiveSummary> task = new TaskHolder<>();
        ApiException exec = checkAccess();
        if (exec != null) {
            task.task.setException(exec);
            return task.task;
        }

        // Stays null when there is no thumbnail; put("bitmap", null) in buildAddArchiveRequest
        // then leaves the key out of the metadata object.
        String bitmapStr = null;
        // A null archiveSummaryUpdate is let through here and rejected by validateAddArchive with
        // status 7001.
        Bitmap bitmap = archiveSummaryUpdate == null ? null : archiveSummaryUpdate.getThumbnail();
        if (bitmap != null) {
            // A null result means the MIME type is neither JPG nor PNG (for example "image/png"),
            // and the task fails with 7216.
            bitmapStr = encodeThumbnail(bitmap, archiveSummaryUpdate.getThumbnailMimeType());
            if (bitmapStr == null) {
                ApiException e = new ApiException(
                    new Status(7216, "mimeType can not be null or not support"));
                task.task.setException(e);
                return task.task;
            }
        }

        if (!validateAddArchive(archiveDetails, archiveSummaryUpdate, task)) {
            return task.task;
        }

        String methodName = "game.addArchive";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));
        JSONObject jsonReq = null;
        try {
            jsonReq = buildAddArchiveRequest(archiveDetails, archiveSummaryUpdate, isCache, bitmapStr);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "add archive parse json failed");
            ApiException apiException = new ApiException(
                new Status(7001, "add archive parse json failed"));
            task.task.setException(apiException);
            return task.task;
        } catch (IOException e) {
            HMSLog.e("ArchivesClientImpl", "add archive meet IO exception");
            ApiException apiException = new ApiException(
                new Status(7001, "add archive meet IO exception"));
            task.task.setException(apiException);
            return task.task;
        }
        return doGameServiceBusiness(new ArchiveAddTaskApiCall(methodName, jsonReq.toString(),
            hianalyticsId));
    }

    /**
     * archiveId is not checked here, unlike loadArchiveDetails; only the access check can end the
     * call early.
     */
    @Override
    public Task<Bitmap> getThumbnail(String archiveId) {
        String methodName = "game.getThumbnail";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));

        ApiException excep = checkAccess();
        if (excep != null) {
            CompletedTask<Bitmap> task = new CompletedTask<>();
            task.setException(excep);
            return task;
        }

        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        try {
            jsonReq.put("archiveId", archiveId);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "getAchievementList cover image failed, params parse failed");
        }
        return doGameServiceBusiness(new ArchiveThumbnailTaskApiCall(methodName, jsonReq.toString(),
            hianalyticsId));
    }

    @Override
    public Task<Integer> getLimitDetailsSize() {
        return requestLimitSize("maxUploadSize");
    }

    @Override
    public Task<Integer> getLimitThumbnailSize() {
        return requestLimitSize("maxThumbnailSize");
    }

    /**
     * Both limit getters send the same game.getArchiveMaxSize request and differ only in the type
     * string passed to ArchiveLimitSizeTaskApiCall. The request JSON itself carries only the base
     * fields.
     */
    private Task<Integer> requestLimitSize(String type) {
        String methodName = "game.getArchiveMaxSize";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));

        ApiException excep = checkAccess();
        if (excep != null) {
            CompletedTask<Integer> task = new CompletedTask<>();
            task.setException(excep);
            return task;
        }
        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);

        return doGameServiceBusiness(new ArchiveLimitSizeTaskApiCall(methodName, jsonReq.toString(),
            hianalyticsId, type));
    }

    /**
     * Both single-argument overloads forward a conflictPolicy of -1.
     */
    @Override
    public Task<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary) {
        return loadArchiveDetails(archiveSummary, -1);
    }

    @Override
    public Task<OperationResult> loadArchiveDetails(String archiveId) {
        return loadArchiveDetails(archiveId, -1);
    }

    @Override
    public Task<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary,
        int conflictPolicy) {
        // A null summary fails with status 7005 before any analytics report or access check.
        if (archiveSummary == null) {
            ApiException e =
                new ApiException(new Status(7005,
                    "call signIn method first"));
            CompletedTask<OperationResult> task = new CompletedTask<>();
            task.setException(e);
            return task;
        }
        return loadArchiveDetails(archiveSummary.getId(), conflictPolicy);
    }

    @Override
    public Task<OperationResult> loadArchiveDetails(String archiveId, int conflictPolicy) {
        // A null or empty id fails before reportEntry and checkAccess, so such a call is neither
        // reported nor access-checked.
        if (TextUtils.isEmpty(archiveId)) {
            CompletedTask<OperationResult> task = new CompletedTask<>();
            task.setException(getParamsInvalidException());
            return task;
        }

        String methodName = "game.openArchive";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));

        ApiException excep = checkAccess();
        if (excep != null) {
            CompletedTask<OperationResult> task = new CompletedTask<>();
            task.setException(excep);
            return task;
        }

        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        try {
            jsonReq.put("archiveId", archiveId);
            jsonReq.put("conflictPolicy", conflictPolicy);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "loadArchiveDetails archive meet exception");
        }
        return doGameServiceBusiness(new ArchiveOperationResultTaskApiCall(methodName,
            jsonReq.toString(), hianalyticsId));
    }

    /**
     * Rebuilds an update from the summary's progress, description and active time only, and sets
     * no thumbnail on the builder. A null archive or a null summary fails with the params-invalid
     * exception.
     */
    @Override
    public Task<OperationResult> updateArchive(Archive archive) {
        if (archive != null && archive.getSummary() != null) {
            ArchiveSummary summary = archive.getSummary();
            return updateArchive(summary.getId(),
                new ArchiveSummaryUpdate.Builder().setCurrentProgress(summary.getCurrentProgress())
                    .setDescInfo(summary.getDescInfo())
                    .setActiveTime(summary.getActiveTime())
                    .build(), archive.getDetails());
        } else {
            CompletedTask<OperationResult> task = new CompletedTask<>();
            task.setException(getParamsInvalidException());
            return task;
        }
    }

    @Override
    public Task<OperationResult> updateArchive(String archiveId, ArchiveSummaryUpdate archiveSummaryUpdate,
        ArchiveDetails archiveDetails) {
        // This one completed task is returned on every failure path in the method. Only a fully
        // built request returns the task from doGameServiceBusiness instead.
        CompletedTask<OperationResult> task = new CompletedTask<>();
        // Only null is rejected; an empty id passes here, whereas loadArchiveDetails rejects it.
        if (archiveId == null) {
            task.setException(getParamsInvalidException());
            return task;
        }

        ApiException excep = checkAccess();
        if (excep != null) {
            task.setException(excep);
            return task;
        }

        String bitmapStr = null;
        // Thumbnail handling matches addArchive, and an unsupported MIME type fails with 7216
        // before any analytics report.
        if (archiveSummaryUpdate != null && archiveSummaryUpdate.getThumbnail() != null) {
            bitmapStr = encodeThumbnail(archiveSummaryUpdate.getThumbnail(),
                archiveSummaryUpdate.getThumbnailMimeType());
            if (bitmapStr == null) {
                ApiException e = new ApiException(
                    new Status(7216, "mimeType can not be null or not support"));
                task.setException(e);
                return task;
            }
        }

        String methodName = "game.resolveConflict";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));

        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        // errorLog starts as the IOException message and is replaced only for a JSONException.
        // Both paths fall through to the same log line and to status 7001 with that text.
        String errorLog = "updateArchive archive meet IOException";
        try {
            jsonReq.put("archiveId", archiveId);
            if (archiveSummaryUpdate != null) {
                // The metadata change is nested as a JSON string here, whereas addArchive nests it
                // as a JSON object. If both the update and the details are null, the request
                // carries only archiveId.
                String archiveMetadataChange = buildArchiveMetadataChange(archiveSummaryUpdate,
                    bitmapStr);
                jsonReq.put("archiveMetadataChange", archiveMetadataChange);
            }
            if (archiveDetails != null) {
                // The size is checked before encodeDetails, so the limit applies to the raw
                // content and not to the larger Base64 form.
                boolean sizeValid = isDetailsSizeValid(archiveDetails);
                if (!sizeValid) {
                    task.setException(new ApiException(
                        new Status(7214, "archive detail size is not support")));
                    return task;
                }
                boolean isSuccess = encodeDetails(archiveDetails);
                if (!isSuccess) {
                    task.setException(
                        new ApiException(new Status(7001, "encode content fail")));
                    return task;
                }
                // A fresh random key per call names the saved content. The service receives the
                // read URI generated from that key instead of the bytes themselves.
                String key = UUID.randomUUID().toString();
                ArchiveRemoteAccessSupport.get().saveArchiveContent(archiveDetails.get(), key);
                // Hashes what get returns after encodeDetails, which is the same call used for
                // saving just above.
                String sha =
                    HEX.encodeHexString(SHA256.digest(archiveDetails.get()), false);
                String value =
                    ArchiveRemoteAccessSupport.get().generateRemoteReadUri(key);
                jsonReq.put("sha256", sha);
                jsonReq.put("readArchiveUri", value);
            }
            return doGameServiceBusiness(new ArchiveOperationResultTaskApiCall(methodName,
                jsonReq.toString(), hianalyticsId));
        } catch (JSONException e) {
            errorLog = "updateArchive archive meet exception";
        } catch (IOException e) {
        }
        HMSLog.e("ArchivesClientImpl", errorLog);
        task.setException(new ApiException(new Status(7001, errorLog)));
        return task;
    }

    @Override
    public Task<String> removeArchive(ArchiveSummary archiveSummary) {
        // Access is checked before the null summary check, so a denied call reports the access
        // error even when the input is null. The archive is identified by both its id and its file
        // name.
        String methodName = "game.deleteArchive";
        String hianalyticsId = HiAnalyticsClient.reportEntry(getContext(), methodName,
            Utils.getSDKVersionCode(getContext()));
        ApiException excep = checkAccess();
        if (excep != null) {
            CompletedTask<String> task = new CompletedTask<>();
            task.setException(excep);
            return task;
        }

        if (archiveSummary == null) {
            CompletedTask<String> task = new CompletedTask<>();
            task.setException(getParamsInvalidException());
            return task;
        }
        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        try {
            jsonReq.put("fileId", archiveSummary.getId());
            jsonReq.put("uniqueName", archiveSummary.getFileName());
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "add archive parse json failed");
        }
        return doGameServiceBusiness(new ArchiveDeleteTaskApiCall(methodName, jsonReq.toString(),
            hianalyticsId));
    }

    /**
     * Only a failed access check gives this task an exception. Each of the four listeners that end
     * the chain sets a result, so a failed player or game-summary lookup yields a summary built
     * with nulls.
     */
    @Override
    public Task<ArchiveSummary> parseSummary(Bundle bundle) {
        ApiException excep = checkAccess();
        if (excep != null) {
            CompletedTask<ArchiveSummary> task = new CompletedTask<>();
            task.setException(excep);
            return task;
        }

        TaskHolder<ArchiveSummary> taskHolder = new TaskHolder<>();
        // A new players client is created per call from the stored activity and account.
        PlayersClientImpl playersClient = new PlayersClientImpl(activity, authHuaweiId);
        // On success, PlayerSuccessListener fetches the local game summary with the player in
        // hand. On failure, PlayerFailureListener fetches the local game summary without a player.
        // Either branch ends in setSummaryResult.
        playersClient.getCurrentPlayer().addOnSuccessListener(new PlayerSuccessListener(this, taskHolder, bundle)).addOnFailureListener(new PlayerFailureListener(this, taskHolder, bundle));

        return taskHolder.task;
    }

    /**
     * player and gameSummary may each be null, depending on which lookups succeeded. The result is
     * set even when fromBundle returns null.
     */
    private void setSummaryResult(final TaskHolder<ArchiveSummary> taskHolderArchiveSummary,
        Player player, GameSummary gameSummary, Bundle bundle) {
        ArchiveSummary archiveSummary = ArchiveSummary.fromBundle(bundle, player, gameSummary);
        if (archiveSummary == null) {
            archiveSummary = null;
        }
        taskHolderArchiveSummary.task.setResult(archiveSummary);
    }

    /**
     * Case-insensitive match on "JPG" and "PNG" only. For example, "jpg" gives JPEG, while "jpeg",
     * "image/png" or null give null, which callers turn into status 7216.
     */
    private Bitmap.CompressFormat toCompressFormat(String mimeTypeStr) {
        if ("JPG".equalsIgnoreCase(mimeTypeStr)) {
            return Bitmap.CompressFormat.JPEG;
        } else if ("PNG".equalsIgnoreCase(mimeTypeStr)) {
            return Bitmap.CompressFormat.PNG;
        } else {
            return null;
        }
    }

    /**
     * Allows up to MAX_THRESHOLD_SIZE_KB * 1024 = 3,145,728 bytes inclusive, so 3,145,729 bytes
     * fails. An IOException from get also counts as invalid, so it surfaces to callers as 7214
     * rather than 7001.
     */
    private boolean isDetailsSizeValid(ArchiveDetails archiveDetails) {
        try {
            int byteSize = archiveDetails.get().length;
            if (byteSize <= MAX_THRESHOLD_SIZE_KB * 1024) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            HMSLog.e("ArchivesClientImpl", "add archive meet IO exception");
            return false;
        }
    }

    /**
     * Replaces the content with a fixed version prefix followed by its Base64 text, without line
     * breaks, as UTF-8 bytes. For example, 3 raw bytes become 4 Base64 characters after the
     * prefix.
     */
    private boolean encodeDetails(ArchiveDetails archiveDetails) {
        try {
            String version = "version:" + "40003300&";
            archiveDetails.set(
                (version + Base64.encodeToString(archiveDetails.get(), Base64.NO_WRAP)).getBytes(
                    "UTF-8"));
            return true;
        } catch (IOException e) {
            HMSLog.e("ArchivesClientImpl", "add archive meet IO exception");
            return false;
        }
    }

    /**
     * Compresses at quality 100, which PNG ignores because it is lossless, and returns Base64 text
     * without line breaks. Null is returned only for an unsupported MIME type.
     */
    private String encodeThumbnail(Bitmap bitmap, String mimeType) {
        Bitmap.CompressFormat compressFormat = toCompressFormat(mimeType);
        if (compressFormat == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, /*quality*/100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null for a null update or on a JSONException. updateArchive calls it only with a
     * non-null update.
     */
    private String buildArchiveMetadataChange(ArchiveSummaryUpdate archiveSummaryUpdate,
        String bitmapStr) {
        if (archiveSummaryUpdate == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("coverImageMimeType", archiveSummaryUpdate.getThumbnailMimeType());
            object.put("progressValue", archiveSummaryUpdate.getCurrentProgress());
            object.put("description", archiveSummaryUpdate.getDescInfo());
            object.put("playedTimeMillis", archiveSummaryUpdate.getActiveTime());
            if (bitmapStr != null) {
                object.put("bitmap", bitmapStr);
            }
            return object.toString();
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "buildArchiveMetadataChange meet JSONException");
            return null;
        }
    }

    /**
     * The checks stop at the first failure and set the task's exception each time: null input
     * gives 7001, content over the size limit gives 7214, and an encoding failure gives 7001. On
     * success, archiveDetails holds the encoded content.
     */
    private boolean validateAddArchive(ArchiveDetails archiveDetails,
        ArchiveSummaryUpdate archiveSummaryUpdate, TaskHolder<ArchiveSummary> taskHolder) {
        if (archiveDetails == null || archiveSummaryUpdate == null) {
            ApiException e =
                new ApiException(new Status(7001, "input cannot be null"));
            taskHolder.task.setException(e);
            return false;
        }
        boolean sizeValid = isDetailsSizeValid(archiveDetails);
        if (!sizeValid) {
            ApiException apiException = new ApiException(
                new Status(7214, "archive detail size is not support"));
            taskHolder.task.setException(apiException);
            return false;
        }
        boolean isSuccess = encodeDetails(archiveDetails);
        if (!isSuccess) {
            ApiException apiException = new ApiException(
                new Status(7001, "encode content fail"));
            taskHolder.task.setException(apiException);
            return false;
        }
        return true;
    }

    /**
     * Relies on validateAddArchive having passed, so archiveSummaryUpdate is non-null and
     * archiveDetails is already encoded. An IOException propagates to addArchive, which reports
     * status 7001.
     */
    private JSONObject buildAddArchiveRequest(ArchiveDetails archiveDetails,
        ArchiveSummaryUpdate archiveSummaryUpdate, boolean isCache, String bitmapStr)
        throws JSONException, IOException {
        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        JSONObject metadataChangeObj = new JSONObject();
        metadataChangeObj.put("bitmap", bitmapStr);

        metadataChangeObj.put("description", archiveSummaryUpdate.getDescInfo());
        metadataChangeObj.put("progressValue", archiveSummaryUpdate.getCurrentProgress());
        metadataChangeObj.put("playedTimeMillis", archiveSummaryUpdate.getActiveTime());
        metadataChangeObj.put("coverImageMimeType", archiveSummaryUpdate.getThumbnailMimeType());

        jsonReq.put("metadataChange", metadataChangeObj);
        jsonReq.put("supportCache", isCache);

        // Same save, hash and read-URI steps as updateArchive, under a new random key.
        String key = UUID.randomUUID().toString();
        ArchiveRemoteAccessSupport.get().saveArchiveContent(archiveDetails.get(), key);
        String sha = HEX.encodeHexString(SHA256.digest(archiveDetails.get()), false);
        String params = ArchiveRemoteAccessSupport.get().generateRemoteReadUri(key);
        jsonReq.put("readArchiveUri", params);
        jsonReq.put("sha256", sha);
        return jsonReq;
    }

    /**
     * These static accessors let the listener classes in this package reach the private fields and
     * setSummaryResult.
     */
    public static Activity getActivity(ArchivesClientImpl archivesClientImpl) {
        return archivesClientImpl.activity;
    }

    public static AuthHuaweiId getAuthHuaweiId(ArchivesClientImpl archivesClientImpl) {
        return archivesClientImpl.authHuaweiId;
    }

    public static void deliverSummaryResult(ArchivesClientImpl archivesClientImpl,
        TaskHolder<ArchiveSummary> taskHolderArchiveSummary, Player player, GameSummary localGameSummary, Bundle bundle) {
        archivesClientImpl.setSummaryResult(taskHolderArchiveSummary, player, localGameSummary, bundle);
    }
}
