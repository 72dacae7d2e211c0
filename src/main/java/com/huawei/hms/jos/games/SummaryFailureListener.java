/*
 * Ends the parseSummary chain when the player was found but the local game summary lookup failed.
 * It delivers a summary built from the bundle with the player and no game summary, and the
 * exception is dropped.
 */
package com.huawei.hms.jos.games;

import app.core.OnFailureListener;

import com.huawei.hms.jos.games.player.Player;

class SummaryFailureListener implements OnFailureListener {
    public final PlayerSuccessListener playerSuccessListener;
    public final Player player;

    public SummaryFailureListener(PlayerSuccessListener finalPlayerSuccessListener, Player player) {
        this.playerSuccessListener = finalPlayerSuccessListener;
        this.player = player;
    }

    @Override
    public void onFailure(Exception exception) {
        ArchivesClientImpl.deliverSummaryResult(playerSuccessListener.archivesClient,
                playerSuccessListener.taskHolder, player, null, playerSuccessListener.bundle);
    }
}
