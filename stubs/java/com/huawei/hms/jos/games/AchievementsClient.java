// Stand-in for Huawei's AchievementsClient interface: the calls AchievementsClientImpl serves.
package com.huawei.hms.jos.games;

import android.content.Intent;

import app.core.Task;

import com.huawei.hms.jos.games.achievement.Achievement;

import java.util.List;

public interface AchievementsClient {
    Task<List<Achievement>> getAchievementList(boolean isForceReload);

    Task<Intent> getShowAchievementListIntent();

    Task<Boolean> growWithResult(String id, int steps);

    Task<Boolean> makeStepsWithResult(String id, int steps);

    Task<Void> reachWithResult(String id);

    Task<Void> visualizeWithResult(String id);

    void grow(String id, int steps);

    void makeSteps(String id, int steps);

    void reach(String id);

    void visualize(String id);
}
