/*
 * Ends the parseSummary chain when both the player lookup and the local game summary lookup
 * failed, delivering a summary built from the bundle with neither a player nor a game summary.
 */
package com.huawei.hms.jos.games;

import app.core.OnFailureListener;

class LocalSummaryFailureListener implements OnFailureListener {
    public final PlayerFailureListener playerFailureListener;

    public LocalSummaryFailureListener(final PlayerFailureListener playerFailureListener) {
        this.playerFailureListener = playerFailureListener;
    }

    @Override
    public void onFailure(Exception exception) {
        ArchivesClientImpl.deliverSummaryResult(playerFailureListener.archivesClient,
                playerFailureListener.taskHolder, null, null, playerFailureListener.bundle);
    }
}
