// Stand-in for Huawei's OperationResult: the service's answer to opening or updating a saved game.
package com.huawei.hms.jos.games.archive;

import org.json.JSONObject;

public class OperationResult {
    public final JSONObject json;

    public OperationResult(JSONObject json) {
        this.json = json;
    }
}
