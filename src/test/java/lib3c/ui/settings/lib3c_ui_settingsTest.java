/*
 * Robolectric tests of the settings activity: the header list opens its fragments, a chosen
 * language is stored in Prefs and read back after a simulated restart, and a theme change
 * recreates the activity in the new theme. restart() resets the static state shared between tests
 * (the activity controller, the Prefs store and DatabaseManager's databases and lock counts) and
 * then reloads Prefs. resetSettings runs it before every test and removes the theme and language
 * keys, so each test starts from the same settings whatever order the tests run in. The helpers
 * idle the main looper before they read the fragment container, so that queued fragment
 * transactions have committed.
 */
package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.core.BackgroundWork;
import app.core.DatabaseManager;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.fragments.lib3c_theme_fragment;

@RunWith(RobolectricTestRunner.class)
public class lib3c_ui_settingsTest {
    /**
     * As a new start of the app: no screen is open, and the settings database is opened again from
     * this test's files.
     */
    static void restart() {
        // Forgets the activities tracked from an earlier start, so that current() only sees
        // activities opened after this point.
        lib3c_activity_control.controller = null;
        try {
            // Settings writes that earlier tests left queued reach their database before it closes.
            BackgroundWork.finish();
            // The store is closed before the wait below, so that its own hold on the database
            // counts down too.
            if (Prefs.store != null) Prefs.store.close();
            // The stores that earlier tests left open release the database once collected.
            System.gc();
            System.runFinalization();
            // Polls at most 100 times with 10 ms between polls, about one second, while
            // lib3c_prefs.db still has a lock count above zero (a missing key counts as 0); after
            // that it goes on regardless.
            for (int i = 0; i < 100 && DatabaseManager.lockCounts.getOrDefault("lib3c_prefs.db", 0) > 0; i++)
                Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Whatever is still open is closed before the maps are cleared, so no handle from an
        // earlier test outlives the restart.
        for (SQLiteDatabase db : DatabaseManager.databases.values()) db.close();
        DatabaseManager.databases.clear();
        DatabaseManager.lockCounts.clear();
        // With the store nulled, load builds a new one from the application context and reads the
        // values back from the database file.
        Prefs.store = null;
        Prefs.load(RuntimeEnvironment.getApplication());
    }

    @Before
    public void resetSettings() {
        restart();
        // Committed after the restart so that neither key left by an earlier test changes the
        // defaults this test sees.
        Prefs.commit(Prefs.getEditor().remove("lightTheme").remove("language"));
    }

    static settings open() {
        settings activity = Robolectric.buildActivity(settings.class).setup().get();
        // Runs the queued transaction that puts the header fragment into the container.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The cast requires a settings activity; the fragment is whatever currently sits in
        // settings_container.
        return ((settings) activity).getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /**
     * The header the key names, clicked as the user does.
     */
    static Fragment click(settings activity, int key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) shown(activity);
        // The preference is looked up by the string of the key resource; performClick then goes
        // through the header's own click handling.
        fragment.findPreference(activity.getString(key)).performClick();
        return shown(activity);
    }

    /**
     * Runs the main looper until the condition holds: values are written by background tasks.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle and 10 ms sleep, about five seconds; the assert after the
        // loop fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static settings current() {
        shadowOf(Looper.getMainLooper()).idle();
        // A recreated activity leaves the old one finishing, so the first settings activity that
        // is not finishing is the new one; null if there is none.
        for (Activity activity : lib3c_activity_control.controller.activities)
            if (activity instanceof settings && !activity.isFinishing()) return (settings) activity;
        return null;
    }

    @Test
    public void theHeadersOpenTheirScreensAndAChangedSettingIsStoredInPrefs() throws InterruptedException {
        settings activity = open();
        PreferenceFragmentCompat headers = (PreferenceFragmentCompat) shown(activity);
        assertTrue(headers instanceof lib3c_header_fragment);
        // The header screen has exactly six top-level preferences.
        assertEquals(6, headers.getPreferenceScreen().getPreferenceCount());

        assertTrue(click(activity, R.string.PREFSKEY_THEME_HEADER) instanceof lib3c_theme_fragment);
        // Going back to the header list is needed so that the next click finds its header there.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(click(activity, R.string.PREFSKEY_HELP) instanceof lib3c_help_fragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The translate header starts another activity instead of showing a fragment, so it is
        // checked through the next started activity.
        click(activity, R.string.PREFSKEY_TRANSLATE);
        assertEquals(lib3c_translate.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Fragment general = click(activity, R.string.PREFSKEY_GENERAL);
        assertTrue(general instanceof lib3c_general_fragment);
        ListPreference language = ((PreferenceFragmentCompat) general).findPreference(activity.getString(R.string.PREFSKEY_LANGUAGE));
        // As the list's dialog does on a choice.
        if (language.callChangeListener("en")) language.setValue("en");
        waitUntil(() -> "en".equals(Prefs.getPrefs().getString("language", null, true)));

        // Read back from the database, as at the next start.
        restart();
        // Prefs was reloaded by restart(), so this value comes from the database and not from
        // memory.
        assertEquals("en", Prefs.getCurrentValue(activity));
        settings again = open();
        ListPreference shownLanguage = ((PreferenceFragmentCompat) click(again, R.string.PREFSKEY_GENERAL)).findPreference(activity.getString(R.string.PREFSKEY_LANGUAGE));
        assertEquals("en", shownLanguage.getValue());
    }

    @Test
    public void theThemeSettingSwitchesLightAndDarkAndTheScreensFollow() {
        settings activity = open();
        Fragment screen = click(activity, R.string.PREFSKEY_THEME_HEADER);
        // Light ("1") comes first and dark ("0") second, so the second round reverses the first
        // and both directions are checked.
        for (String value : new String[]{"1", "0"}) {
            ListPreference theme = ((PreferenceFragmentCompat) screen).findPreference(activity.getString(R.string.PREFSKEY_THEME));
            if (theme.callChangeListener(value)) theme.setValue(value);
            assertEquals(value.equals("1"), Prefs.isLightTheme());

            // The screen is made again in the new theme, still showing the theme settings.
            settings recreated = current();
            assertNotSame(activity, recreated);
            TypedValue shadow = new TypedValue();
            // toolbarShadow resolves to a different drawable in each theme, which shows the theme
            // the recreated activity really uses.
            recreated.getTheme().resolveAttribute(R.attr.toolbarShadow, shadow, true);
            assertEquals(value.equals("1") ? R.drawable.drop_shadow_light : R.drawable.drop_shadow_dark, shadow.resourceId);
            screen = shown(recreated);
            assertTrue(screen instanceof lib3c_theme_fragment);
            // Later rounds must use the new activity, since the old one is finishing.
            activity = recreated;
        }
    }
}
