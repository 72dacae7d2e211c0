/*
 * Robolectric tests of lib3c_application's start-up and configuration handling: the theme and
 * crash handler it installs, recreation of open activities when the language changes, and the
 * switch to the light theme when the system leaves night mode. Before each test, start clears and
 * reloads the settings, removes the theme and language keys, and waits for the start-up task to
 * finish. restoreLocale puts back the JVM default locale saved when the test instance was made.
 */
package lib3c.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.TypedValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import app.core.CrashHandler;
import app.core.ErrorLog;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import lib3c.ui.activities.lib3c_activity_control;

@RunWith(RobolectricTestRunner.class)
public class lib3c_applicationTest {
    private lib3c_application app;
    /**
     * Read when the instance is created, before the test body can change the default.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Lets the start-up task of the application run to its end: it is posted on the main looper
     * and runs on a worker thread, and its last step sets the theme.
     */
    @Before
    public void start() throws InterruptedException {
        app = (lib3c_application) RuntimeEnvironment.getApplication();
        // The held store is dropped before loading again from this application.
        Prefs.store = null;
        Prefs.load(app);
        // The settings database outlives a test: the theme and language start unset.
        Prefs.commit(Prefs.getEditor().remove("lightTheme").remove("language"));
        // Runs the posted start-up task so that its worker can begin.
        shadowOf(Looper.getMainLooper()).idle();
        TypedValue value = new TypedValue();
        // Polls up to 500 times, 10 ms apart (about 5 s), until the theme resolves toolbarShadow,
        // which shows the last step has run. If it never does, the loop simply ends and the test's
        // own checks fail.
        for (int i = 0; i < 500 && !app.getTheme().resolveAttribute(R.attr.toolbarShadow, value, true); i++)
            Thread.sleep(10);
    }

    /**
     * A new language is also the JVM's default: the next tests get theirs back.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void theApplicationStartsWithItsThemeAndCrashHandler() throws Exception {
        TypedValue value = new TypedValue();
        assertTrue(app.getTheme().resolveAttribute(R.attr.toolbarShadow, value, true));
        // With lightTheme removed in start, the dark drop shadow is the value expected.
        assertEquals(R.drawable.drop_shadow_dark, value.resourceId);
        assertSame(CrashHandler.INSTANCE, Thread.getDefaultUncaughtExceptionHandler());

        // The platform's own handler, which the crash handler hands on to, ends the process.
        ErrorLog.internalHandler = (t, e) -> { };
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash in a worker");
        });
        thread.start();
        // The uncaught-exception handler runs on the dying thread, so join returns after it has
        // finished and the report can be read.
        thread.join();
        File report = new File(Prefs.getDataPath(app) + "support/crash_reports.txt");
        String text = new String(Files.readAllBytes(report.toPath()));
        assertTrue(text.contains("Crash report"));
        assertTrue(text.contains("crash in a worker"));
    }

    @Test
    public void aNewLanguageRecreatesTheOpenActivities() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Registers the activity with lib3c_activity_control so the application counts it as open.
        lib3c_activity_control.activityStarted(activity);

        Prefs.putString("language", "fr");
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        // The recreation is posted to the main looper and only happens once it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The controller now holds a new instance, and the old one is destroyed.
        assertNotSame(activity, controller.get());
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void nightModeOffSwitchesToTheLightThemeWhenItIsNotFixed() {
        Configuration day = new Configuration(app.getResources().getConfiguration());
        // Clears only the night bits of uiMode and sets NIGHT_NO, keeping the other mode bits as
        // they were.
        day.uiMode = (day.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
        // Starts dark because start removed lightTheme.
        assertFalse(Prefs.isLightTheme());
        app.onConfigurationChanged(day);
        assertTrue(Prefs.isLightTheme());
    }
}
