// Stand-in for Huawei's GameSummary: the game's details as the service's JSON gives them.
package com.huawei.hms.jos.games.gamesummary;

public class GameSummary {
    public final String json;

    public GameSummary(String json) {
        this.json = json;
    }
}
