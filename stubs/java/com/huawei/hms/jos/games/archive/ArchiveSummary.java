// Stand-in for Huawei's ArchiveSummary: a saved game's metadata, as the service's JSON gives it,
// or as a Bundle hands it on under "archiveSummary".
package com.huawei.hms.jos.games.archive;

import android.os.Bundle;

import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveSummary {
    private final JSONObject json;
    public final Player player;
    public final GameSummary gameSummary;

    public ArchiveSummary(JSONObject json, Player player, GameSummary gameSummary) {
        this.json = json;
        this.player = player;
        this.gameSummary = gameSummary;
    }

    /** Null when the bundle holds no readable summary. */
    public static ArchiveSummary fromBundle(Bundle bundle, Player player, GameSummary gameSummary) {
        try {
            return new ArchiveSummary(new JSONObject(bundle.getString("archiveSummary")), player, gameSummary);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getId() {
        return json.optString("archiveId");
    }

    public String getFileName() {
        return json.optString("uniqueName");
    }

    public String getDescInfo() {
        return json.optString("description");
    }

    public long getCurrentProgress() {
        return json.optLong("progressValue");
    }

    public long getActiveTime() {
        return json.optLong("playedTimeMillis");
    }
}
