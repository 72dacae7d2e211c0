// Stand-in for Huawei's GameSummaryClientImpl: asks the game service for this game's details.
package com.huawei.hms.jos.games.gamesummary;

import android.app.Activity;

import app.core.Task;
import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONObject;

/**
 * Only getLocalGameSummary exists here; Huawei's client also has getGameSummary.
 */
public class GameSummaryClientImpl extends GamesBaseClientImpl {
    public GameSummaryClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    public Task<GameSummary> getLocalGameSummary() {
        String request = attachBaseRequest(new JSONObject()).toString();
        return doGameServiceBusiness(new JosBaseApiCall<GameHmsClient, GameSummary>("game.getLocalGameSummary", request, null) {
            @Override
            public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<GameSummary> holder) {
                holder.task.setResult(new GameSummary(body));
            }
        });
    }
}
