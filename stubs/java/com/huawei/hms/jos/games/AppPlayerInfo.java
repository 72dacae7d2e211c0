// Stand-in for Huawei's AppPlayerInfo: an app's own player data (a parameter type only).
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
}
