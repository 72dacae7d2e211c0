// Stand-in for Huawei's PlayersClientImpl: asks the game service for the current player.
package com.huawei.hms.jos.games.player;

import android.content.Context;

import app.core.Task;
import app.core.TaskHolder;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONObject;

/**
 * Only getCurrentPlayer exists here; Huawei's client also has calls such as getPlayerExtraInfo.
 */
public class PlayersClientImpl extends GamesBaseClientImpl {
    public PlayersClientImpl(Context context, AuthHuaweiId authHuaweiId) {
        super(context, authHuaweiId);
    }

    public Task<Player> getCurrentPlayer() {
        String request = attachBaseRequest(new JSONObject()).toString();
        return doGameServiceBusiness(new JosBaseApiCall<GameHmsClient, Player>("game.getCurrentPlayer", request, null) {
            @Override
            public void doExecuteSuccess(ResponseErrorCode result, String body, TaskHolder<Player> holder) {
                holder.task.setResult(new Player(body));
            }
        });
    }
}
