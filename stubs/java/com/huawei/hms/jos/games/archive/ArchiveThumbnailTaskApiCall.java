// Stand-in for Huawei's ArchiveThumbnailTaskApiCall: the answer carries a saved game's cover image as Base64 text.
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveThumbnailTaskApiCall extends JosBaseApiCall<GameHmsClient, Bitmap> {
    public ArchiveThumbnailTaskApiCall(String apiName, String request, String reportId) {
        super(apiName, request, reportId);
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<Bitmap> holder) {
        try {
            byte[] image = Base64.decode(new JSONObject(body).getString("bitmap"), Base64.NO_WRAP);
            holder.task.setResult(BitmapFactory.decodeByteArray(image, 0, image.length));
        } catch (JSONException | RuntimeException e) {
            doCommonFailed(holder);
        }
    }
}
