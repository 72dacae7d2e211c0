/*
 * Ends the parseSummary chain on the fully successful path. It delivers a summary built from the
 * bundle with both the player found earlier and the local game summary, using the state carried by
 * the wrapped PlayerSuccessListener.
 */
package com.huawei.hms.jos.games;

import app.core.OnSuccessListener;

import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;

class SummarySuccessListener implements OnSuccessListener<GameSummary> {
    public final PlayerSuccessListener playerSuccessListener;
    public final Player player;

    public SummarySuccessListener(PlayerSuccessListener playerSuccessListener, Player player) {
        this.playerSuccessListener = playerSuccessListener;
        this.player = player;
    }

    @Override
    public void onSuccess(GameSummary gameSummary) {
        ArchivesClientImpl.deliverSummaryResult(playerSuccessListener.archivesClient,
                playerSuccessListener.taskHolder, player, gameSummary, playerSuccessListener.bundle);
    }
}
