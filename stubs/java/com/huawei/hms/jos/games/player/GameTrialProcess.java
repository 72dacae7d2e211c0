// Stand-in for Huawei's GameTrialProcess: told when a game trial ends (a parameter type only).
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
}
