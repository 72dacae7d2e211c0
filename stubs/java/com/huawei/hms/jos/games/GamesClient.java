// Stand-in for Huawei's GamesClient interface: the calls GamesClientImpl serves.
package com.huawei.hms.jos.games;

import app.core.Task;

public interface GamesClient {
    Task<Boolean> cancelGameService();

    Task<String> getAppId();

    Task<Void> setPopupsPosition(int gravity);
}
