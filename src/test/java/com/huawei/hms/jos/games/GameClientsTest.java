/*
 * Checks that the achievement, ranking and archive clients, built with an empty AuthHuaweiId,
 * return Tasks that fail with GameHmsClient.SIGN_IN_REQUIRED and name the API call that was
 * refused. Checks also that bad archive arguments fail at once with INVALID_REQUEST.
 * assertNotSignedIn attaches a failure listener and drains the main looper so the failure gets
 * delivered. It then requires exactly one ApiException with that status code.
 */
package com.huawei.hms.jos.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.Task;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.achievement.AchievementsClientImpl;
import com.huawei.hms.jos.games.ranking.RankingsClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameClientsTest {
    /**
     * The activity is only built, with no lifecycle steps run; the clients need it only as a
     * context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    /**
     * Created with no sign-in data, which is what leads to the not-signed-in answers.
     */
    private final AuthHuaweiId account = new AuthHuaweiId();

    /** The task fails with the service's not-signed-in answer to the named API call. */
    private static void assertNotSignedIn(Task<?> task, String apiName) {
        // Failures are gathered in a list so the test can check that exactly one was delivered,
        // not just that at least one was.
        List<Exception> failures = new ArrayList<>();
        task.addOnFailureListener(failures::add);
        // The failure is delivered through the main looper, so the looper is drained before the
        // task state and the list are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(task.isSuccessful());
        assertEquals(1, failures.size());
        ApiException failure = (ApiException) failures.get(0);
        assertEquals(GameHmsClient.SIGN_IN_REQUIRED, failure.getStatusCode());
        // The message is also passed as the assertion text, so a mismatch shows which API the
        // message did name.
        assertTrue(failure.getMessage(), failure.getMessage().contains(apiName));
    }

    @Test
    public void achievementListRequestComesBackNotSignedIn() {
        assertNotSignedIn(new AchievementsClientImpl(activity, account).getAchievementList(true),
            "game.loadAchievementList");
    }

    @Test
    public void rankingScoreSubmissionComesBackNotSignedIn() {
        assertNotSignedIn(new RankingsClientImpl(activity, account).submitScoreWithResult("ranking1", 42L),
            "game.submitScoreImmediate");
    }

    @Test
    public void archiveLoadComesBackNotSignedIn() {
        ArchivesClientImpl archives = new ArchivesClientImpl(activity, account);
        assertNotSignedIn(archives.getArchiveSummaryList(true), "game.loadArchiveMetadataList");
        assertNotSignedIn(archives.loadArchiveDetails("archive1"), "game.openArchive");
    }

    @Test
    public void invalidArchiveInputFailsBeforeTheServiceIsAsked() {
        ArchivesClientImpl archives = new ArchivesClientImpl(activity, account);
        // Neither task is idled on the looper before getException is read, so both must already
        // have failed when they are returned.
        for (Task<?> task : List.of(archives.getShowArchiveListIntent("saves", true, true, 0), archives.loadArchiveDetails(""))) {
            ApiException failure = (ApiException) task.getException();
            assertEquals(GameHmsClient.INVALID_REQUEST, failure.getStatusCode());
            // Makes sure the argument check came first, rather than a sign-in failure that
            // happened to share the status code.
            assertFalse(failure.getMessage(), failure.getMessage().contains("not signed in"));
        }
    }
}
