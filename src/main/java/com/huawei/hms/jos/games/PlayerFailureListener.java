/*
 * Handles a failed current-player lookup in parseSummary by still requesting the local game
 * summary through a client built from the archives client's activity and account. Its public
 * fields carry the archives client, the pending task holder and the bundle to
 * LocalSummarySuccessListener and LocalSummaryFailureListener, which finish the task without a
 * player. The original exception is not passed on.
 */
package com.huawei.hms.jos.games;

import android.os.Bundle;

import app.core.OnFailureListener;
import app.core.TaskHolder;

import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl;

class PlayerFailureListener implements OnFailureListener {
    public final ArchivesClientImpl archivesClient;
    public final TaskHolder<ArchiveSummary> taskHolder;
    public final Bundle bundle;

    public PlayerFailureListener(ArchivesClientImpl archivesClientImpl, TaskHolder<ArchiveSummary> taskHolderArchiveSummary,
        Bundle bundle) {
        this.archivesClient = archivesClientImpl;
        this.taskHolder = taskHolderArchiveSummary;
        this.bundle = bundle;
    }

    @Override
    public void onFailure(Exception exception) {
        GameSummaryClientImpl gameSummaryClient = new GameSummaryClientImpl(
                ArchivesClientImpl.getActivity(archivesClient),
                ArchivesClientImpl.getAuthHuaweiId(archivesClient));

        gameSummaryClient.getLocalGameSummary().addOnSuccessListener(new LocalSummarySuccessListener(this)).addOnFailureListener(new LocalSummaryFailureListener(this));
    }
}
