// Stand-in for Huawei's JosBaseApiCall: one request to the game service (its API name, its JSON and
// its analytics id) and the handling of the answer. A zero status code goes to doExecuteSuccess;
// any other fails the task with the answer's error code and reason.
package com.huawei.hms.jos;

import app.core.TaskHolder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.client.Status;

public abstract class JosBaseApiCall<C, T> {
    public final String apiName;
    public final String request;
    public final String reportId;

    public JosBaseApiCall(String apiName, String request, String reportId) {
        this.apiName = apiName;
        this.request = request;
        this.reportId = reportId;
    }

    public void onResponse(ResponseErrorCode result, String body, TaskHolder<T> holder) {
        if (result.getStatusCode() == 0) {
            doExecuteSuccess(result, body, holder);
        } else {
            doExecuteFailed(result, holder);
        }
    }

    public abstract void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<T> holder);

    public void doExecuteFailed(ResponseErrorCode result, TaskHolder<T> holder) {
        holder.task.setException(new ApiException(new Status(result.getErrorCode(), result.getErrorReason())));
    }

    public void doCommonFailed(TaskHolder<T> holder) {
        holder.task.setException(new ApiException(new Status(7001, "unreadable answer to " + apiName)));
    }

    /** The lowest HMS Core version that serves this call. */
    public int getMinApkVersion() {
        return 30000000;
    }
}
