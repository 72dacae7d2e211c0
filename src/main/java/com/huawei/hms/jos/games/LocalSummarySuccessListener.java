/*
 * Ends the parseSummary chain after a failed player lookup but a successful local game summary
 * lookup. It delivers a summary built from the bundle with the game summary and no player, reading
 * its state from the wrapped PlayerFailureListener.
 */
package com.huawei.hms.jos.games;

import app.core.OnSuccessListener;

import com.huawei.hms.jos.games.gamesummary.GameSummary;

class LocalSummarySuccessListener implements OnSuccessListener<GameSummary> {
    public final PlayerFailureListener playerFailureListener;

    public LocalSummarySuccessListener(final PlayerFailureListener playerFailureListener) {
        this.playerFailureListener = playerFailureListener;
    }

    @Override
    public void onSuccess(GameSummary gameSummary) {
        ArchivesClientImpl.deliverSummaryResult(playerFailureListener.archivesClient,
                playerFailureListener.taskHolder, null, gameSummary, playerFailureListener.bundle);
    }
}
