/*
 * Completes the achievement-list task by parsing the service body into Achievement objects, each
 * tied to the current player. When the status and error codes are zero, it first requests the
 * player through a new PlayersClientImpl. The success listener parses with that Player and the
 * failure listener parses with null. A body that parses to no achievements fails the task with
 * 7201.
 */
package com.huawei.hms.jos.games.achievement;

import android.content.Context;
import android.text.TextUtils;

import app.core.OnFailureListener;
import app.core.OnSuccessListener;
import app.core.TaskHolder;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAchievementListTaskApiCall extends JosBaseApiCall<GameHmsClient, List<Achievement>> {

    /**
     * Context and account are held only to build the PlayersClientImpl in doExecuteSuccess.
     */
    private AuthHuaweiId authId;

    private Context context;

    public GetAchievementListTaskApiCall(String apiName, String strIn, Context context, AuthHuaweiId authId,
        String entry) {
        super(apiName, strIn, entry);
        this.authId = authId;
        this.context = context;
    }

    @Override
    public void doExecuteSuccess(final ResponseErrorCode result, final String body,
        final TaskHolder<List<Achievement>> holder) {
        // Both statusCode and errorCode must be zero before any parsing is attempted.
        if (result.getStatusCode() == 0 && result.getErrorCode() == 0) {
            // A fresh client is created on each call from the stored context and account.
            PlayersClientImpl playersClient = new PlayersClientImpl(context, authId);
            // no matter player data is obtained successful or not, parse the body at the end
            playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player gamePlayer) {
                    List<Achievement> achievements = parseAchievementList(body, gamePlayer);
                    if (achievements != null) {
                        holder.task.setResult(achievements);
                    } else {
                        Status status = new Status(7201, result.getErrorReason());
                        ApiException failException = new ApiException(status);
                        holder.task.setException(failException);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Without a player, each Achievement returns null from getGamePlayer, but the
                    // list itself is still delivered.
                    List<Achievement> achievements = parseAchievementList(body, null);
                    if (achievements != null) {
                        holder.task.setResult(achievements);
                    } else {
                        Status status = new Status(7201, result.getErrorReason());
                        ApiException failException = new ApiException(status);
                        holder.task.setException(failException);
                    }
                }
            });
        }
    }

    /**
     * Returns null for an empty or null body, for an empty array and for malformed JSON, so "[]"
     * fails the task just like a parse error. For "[{...},{...}]" it returns two Achievements
     * sharing the same Player.
     */
    private List<Achievement> parseAchievementList(String jsonStr, Player gamePlayer) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {
                List<Achievement> achievements = new ArrayList<Achievement>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // getString yields each element's string form, which the Achievement
                    // constructor parses again. A bad element is logged there and kept as an
                    // Achievement with unset fields rather than failing the list.
                    String achievementStr = jsonArray.getString(i);
                    Achievement achievement = new Achievement(achievementStr, gamePlayer);
                    achievements.add(achievement);
                }
                return achievements;
            }
        } catch (JSONException e) {
            HMSLog.e("AchievementsTaskApiCall", "parseAchievementData from json meet excveption");
        }
        return null;
    }
}
