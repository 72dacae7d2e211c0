package com.huawei.hms.jos.games;

import app.core.Task;

import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

/**
 * Players API
 */
public interface PlayersClient extends HuaweiApiInterface {
    /**
     * Obtains information about the current player.
     *
     * @return Player information.
     */
    Task<Player> getCurrentPlayer();

    /**
     * Obtains player data from the game server.
     *
     * @return Player data.
     */
    Task<Player> getGamePlayer();

    /**
     * Obtains player data from the game server.
     *
     * @param forcingReload true to ignore the device cache and obtain the latest data.
     * @return Player data.
     */
    Task<Player> getGamePlayer(boolean forcingReload);

    /**
     * Obtains the cached player id.
     *
     * @return Cached player id.
     */
    Task<String> getCachePlayerId();

    /**
     * Saves player information from an app.
     *
     * @param appPlayerInfo User information of an app.
     */
    Task<Void> savePlayerInfo(AppPlayerInfo appPlayerInfo);

    /**
     * Obtains extra player information.
     *
     * @return Player information.
     */
    Task<PlayerExtraInfo> getPlayerExtraInfo(String timeStamp);

    /**
     * Reports a custom in-game event.
     *
     * @param cpEventId    ID of the reported event.
     * @param cpPlayerId   ID of the player whose event is reported.
     * @return Event ID.
     */
    Task<String> submitPlayerEvent(String cpEventId, String cpPlayerId);

    /**
     * Reports a custom in-game event.
     *
     * @param cpEventId    ID of the reported event.
     * @param cpPlayerId   ID of the player whose event is reported.
     * @param extraPayload Additional event information.
     * @return Event ID.
     */
    Task<String> submitPlayerEvent(String cpEventId, String cpPlayerId, String extraPayload);

    /**
     * Sets the {@link GameTrialProcess} instance.
     *
     * @param trialProcess the game trial process.
     */
    void setGameTrialProcess(GameTrialProcess trialProcess);
}
