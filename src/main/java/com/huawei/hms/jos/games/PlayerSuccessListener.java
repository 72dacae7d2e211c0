/*
 * Handles a successful current-player lookup in parseSummary by requesting the local game summary
 * next, using a GameSummaryClientImpl built from the archives client's activity and account. The
 * player is handed, together with this listener, to SummarySuccessListener and
 * SummaryFailureListener. Those listeners read the archives client, task holder and bundle from
 * this listener's public fields and complete the task.
 */
package com.huawei.hms.jos.games;

import android.os.Bundle;

import app.core.OnSuccessListener;
import app.core.TaskHolder;

import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl;
import com.huawei.hms.jos.games.player.Player;

class PlayerSuccessListener implements OnSuccessListener<Player> {
    public final ArchivesClientImpl archivesClient;
    public final TaskHolder<ArchiveSummary> taskHolder;
    public final Bundle bundle;

    public PlayerSuccessListener(final ArchivesClientImpl archivesClientImpl, TaskHolder<ArchiveSummary> taskHolderArchiveSummary,
        Bundle bundle) {
        this.archivesClient = archivesClientImpl;
        this.taskHolder = taskHolderArchiveSummary;
        this.bundle = bundle;
    }

    @Override
    public void onSuccess(Player player) {
        GameSummaryClientImpl gameSummaryClient = new GameSummaryClientImpl(
                ArchivesClientImpl.getActivity(archivesClient),
                ArchivesClientImpl.getAuthHuaweiId(archivesClient));

        gameSummaryClient.getLocalGameSummary().addOnSuccessListener(new SummarySuccessListener(
                this,
                player)).addOnFailureListener(new SummaryFailureListener(this,
                player));
    }
}
