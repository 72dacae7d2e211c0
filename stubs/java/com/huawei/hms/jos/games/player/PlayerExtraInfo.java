// Stand-in for Huawei's PlayerExtraInfo: extra player data (a result type only).
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
}
