/*
 * Covers the overlay widget from settings to screen. The first test picks the top-left item and
 * the text colour through their settings dialogs, then creates tweak_overlay_widget twice: the
 * first time shows the overlay and the second removes it, judged by the static overlay view of
 * lib3c_overlay_widget_receiver. The second test writes the same preferences directly, shows the
 * overlay, and moves the main looper's clock so that the WidgetsScheduler refreshes it. Both read
 * cpu0's current frequency from the test device's files, and the second test puts that file back
 * when it ends.
 */
package lib3c.overlay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.core.BackgroundWork;
import app.core.ColorPickerDialog;
import app.core.OverlaySettings;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.overlay.widget.activities.tweak_overlay_widget;
import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.services.WidgetsScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay's settings pick the data item of a place and the text colour, and the overlay
 * shortcut shows the overlay with them, then hides it again; while it shows, it follows the device.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayWidgetTest {
    /**
     * The only file the second test rewrites; it is set back to 1200000 in a finally block so that
     * later tests read the usual frequency.
     */
    private static final String FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    @Test
    public void settingsPickWhatTheToggledOverlayShows() {
        // Preferences must be loaded before the settings screen reads them.
        Prefs.load(RuntimeEnvironment.getApplication());
        // EXTRA_SHOW_FRAGMENT opens the overlay preference fragment directly instead of the
        // settings header list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), settings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, overlay_widget_prefs.class.getName());
        settings screen = Robolectric.buildActivity(settings.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found only after the idle above, once its transaction has run.
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.settings_container);

        // The top left place gets the CPU frequency (catalog id 5), the second item listed.
        Preference topLeft = prefs.findPreference(screen.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT));
        topLeft.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 is the second row of the picker dialog; its catalog id is checked on the next
        // line.
        shadowOf(picker).clickOnItem(1);
        assertEquals(5, OverlaySettings.getTopLeft(screen));
        // The summary is updated to the picked item's name.
        assertEquals(screen.getString(R.string.widget_freq), topLeft.getSummary().toString());

        // The colour row opens a ColorPickerDialog; its listener is called directly with an opaque
        // ARGB colour, skipping the dialog's own controls.
        prefs.findPreference(screen.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR)).performClick();
        ((ColorPickerDialog) ShadowDialog.getLatestDialog()).listener.onColorPicked(0xFF00FF00);

        // Creating the toggle activity while the overlay is hidden shows it; the idle lets the
        // posted work add the view.
        Robolectric.buildActivity(tweak_overlay_widget.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OverlaySettings.isEnabled(screen));
        // The overlay's first child is read as the shown text.
        TextView shown = (TextView) lib3c_overlay_widget_receiver.overlay.getChildAt(0);
        // cpu0 runs at 1200000 kHz in the device stand-in.
        assertEquals("1.2GHz", shown.getText().toString());
        // The text colour matches the ARGB value passed to the listener, so the picked colour
        // reaches the overlay.
        assertEquals(0xFF00FF00, shown.getCurrentTextColor());

        // Creating the same activity a second time toggles the overlay off, which clears the
        // receiver's overlay field.
        Robolectric.buildActivity(tweak_overlay_widget.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lib3c_overlay_widget_receiver.overlay);
    }

    @Test
    public void theShownOverlayFollowsTheDeviceAtTheRefreshRate() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Prefs.load(context);
        // With a rate of 30, the refresh below is expected only once 30 seconds of looper time
        // have passed.
        Prefs.putInt(context.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE), 30);
        // Stored as a string, the way the list preference stores it; "5" is the same catalog id
        // the first test picks.
        Prefs.putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT), "5");
        Robolectric.buildActivity(tweak_overlay_widget.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = (TextView) lib3c_overlay_widget_receiver.overlay.getChildAt(0);
        assertEquals("1.2GHz", shown.getText().toString());

        // Showing the overlay started the widgets' scheduler.
        Intent started = shadowOf(context).getNextStartedService();
        // Only the first started service is checked, so showing the overlay must start the
        // scheduler before any other service.
        assertEquals(WidgetsScheduler.class.getName(), started.getComponent().getClassName());
        ServiceController<WidgetsScheduler> scheduler = Robolectric.buildService(WidgetsScheduler.class, started).create();
        try {
            // The new frequency is written before the clock moves, so the refresh that comes due
            // reads 1800000.
            Files.write(Paths.get(FREQ), "1800000\n".getBytes());
            shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS);
            // After 29 seconds no refresh has come due yet, so the text still shows the old value.
            assertEquals("1.2GHz", shown.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // The 30th second makes the refresh due; its read runs as background work, which
            // finishUntil runs until the text changes.
            BackgroundWork.finishUntil(() -> !shown.getText().toString().equals("1.2GHz"));
            assertEquals("1.8GHz", shown.getText().toString());
        } finally {
            Files.write(Paths.get(FREQ), "1200000\n".getBytes());
            // Destroying the scheduler stops its scheduled refreshes from running into later
            // tests.
            scheduler.destroy();
        }
    }
}
