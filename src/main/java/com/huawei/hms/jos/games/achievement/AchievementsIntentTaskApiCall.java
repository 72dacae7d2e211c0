/*
 * Completes the achievement-list screen request. An Intent carried in the response becomes the
 * task result. A missing Intent on the success path, or a failure with code 7204, also triggers
 * the game assistant installation prompt, while other failures go to the base class unchanged.
 */
package com.huawei.hms.jos.games.achievement;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import app.core.TaskHolder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.game.AssistantInstaller;
import com.huawei.hms.game.InstallCallback;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.manager.InnerActivityManager;
import com.huawei.hms.support.api.client.Status;

public class AchievementsIntentTaskApiCall extends JosBaseApiCall<GameHmsClient, Intent> {
    public AchievementsIntentTaskApiCall(String apiName, String jsonReq, String entry) {
        super(apiName, jsonReq, entry);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String resp, TaskHolder<Intent> holder) {
        // Only an Intent instance counts as success; null or any other Parcelable takes the
        // failure branch, because instanceof is false for both.
        Parcelable returnOb = result.getParcelable();
        if (returnOb instanceof Intent) {
            Intent dataInt = (Intent) returnOb;
            holder.task.setResult(dataInt);
        } else {
            // The status reuses 7204 with the service's error reason, so callers see the same code
            // as on the failed-call path.
            Status status = new Status(7204, result.getErrorReason());
            // No intent returned: prompt installation of the game assistant
            promptGameAssistantInstall();
            ApiException failException = new ApiException(status);
            holder.task.setException(failException);
        }
    }

    @Override
    public void doExecuteFailed(ResponseErrorCode result, TaskHolder<Intent> holder) {
        // Install auxiliary if 7204
        if (7204 == result.getErrorCode()) {
            promptGameAssistantInstall();
        }
        // Runs after the prompt, so the base class handling still happens for every error code,
        // 7204 included.
        super.doExecuteFailed(result, holder);
    }

    /**
     * Shows the prompt over the activity InnerActivityManager reports as current. It passes the
     * assistant package name, a fixed numeric argument and an InstallCallback bound to that same
     * activity.
     */
    private void promptGameAssistantInstall() {
        Activity currentActivity = InnerActivityManager.get().getCurrentActivity();
        AssistantInstaller.getInstance().install(
                currentActivity, "com.huawei.gameassistant", 1001000000,
                new InstallCallback(currentActivity));
    }
}
