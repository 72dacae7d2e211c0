/*
 * Tests a widget's configuration through the settings screen. place() binds a widget to its
 * provider through ShadowAppWidgetManager. configure() starts lib3c_widgets_settings with
 * ACTION_APPWIDGET_CONFIGURE, which finishes with RESULT_OK and forwards to settings, where the
 * widget's preference screen opens for that id. The tests change the look and the content, read
 * the rendered views back through getViewFor, check that a 2x1 widget's paid screens stay locked,
 * and export settings to a zip and import them back. setUp requires the test environment whose
 * /proc/mounts starts with "device / tmpfs", and tearDown clears the static widget state so that
 * no widget carries over into the next test.
 */
package lib3c.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.ColorPickerDialog;
import app.core.Prefs;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_data_2x1;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.lib3c;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * A widget's configuration screen, opened by the launcher as a widget is placed.
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_widgets_settingsTest {
    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // lib3c.readFile reads /proc/mounts; any other first line stops the test with the message
        // on how to run it.
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        context = RuntimeEnvironment.getApplication();
        Prefs.load(context);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    @After
    public void tearDown() {
        // The static widget lists and the current id are reset so that the next test starts with
        // no widgets loaded.
        lib3c_widget_base.unloadWidgets();
        lib3c_widget_base.widgetIds.clear();
        lib3c_widget_base_prefs.currentWidgetId = -1;
    }

    /**
     * A widget as the launcher places it: bound to its provider.
     */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // Besides the created widget, the provider info is stored for its id so that the provider
        // and initial layout can be looked up for it.
        int id = widgets.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = layout;
        widgets.putWidgetInfo(id, info);
        return id;
    }

    /**
     * The configure screen forwards to the settings with the widget screen for the widget.
     */
    private lib3c_widget_prefs configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // It finishes in onCreate, as it forwards, so it goes no further.
        lib3c_widgets_settings configure = Robolectric.buildActivity(lib3c_widgets_settings.class, intent).create().get();
        assertTrue(configure.isFinishing());
        // A RESULT_OK carrying the widget id lets the launcher keep the placed widget.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(widgetId, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        Intent forwarded = shadowOf(configure).getNextStartedActivity();
        assertEquals(settings.class.getName(), forwarded.getComponent().getClassName());
        settings screen = Robolectric.buildActivity(settings.class, forwarded).setup().get();
        lib3c_widget_prefs prefs = (lib3c_widget_prefs) shown(screen);
        // The forwarded screen has set the static widgetId to the widget being configured.
        assertEquals(widgetId, lib3c_widget_base_prefs.widgetId);
        return prefs;
    }

    private static PreferenceFragmentCompat shown(settings screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static Preference find(PreferenceFragmentCompat fragment, int key) {
        return fragment.findPreference(fragment.getString(key));
    }

    private float centerTextSize(int widgetId) {
        // getTextSize is in pixels, which is why the callers compare it with sp converted by
        // applyDimension.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.center_value)).getTextSize();
    }

    /** Exports the widget's settings through the share item and returns the chooser started. */
    private static Intent share(lib3c_widget_prefs prefs) throws InterruptedException {
        settings screen = (settings) prefs.getActivity();
        find(prefs, R.string.PREFSKEY_WIDGET_SHARE).performClick();
        // The second item of the dialog's list is picked.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so other started activities are
        // passed over until the chooser turns up; the one-slot array lets the lambda keep it.
        waitFor(() -> {
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) chooser[0] = started;
            return chooser[0] != null;
        });
        return chooser[0];
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 seconds, since the export and import run in the
        // background.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aChangedLookIsSavedAndShownAtTheNextUpdateAndPaidOptionsStayLocked() {
        int small = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        lib3c_widget_prefs prefs = configure(small);
        settings screen = (settings) prefs.getActivity();

        find(prefs, R.string.PREFSKEY_WIDGETS_LOOK).performClick();
        lib3c_widget_look_prefs look = (lib3c_widget_look_prefs) shown(screen);
        ListPreference size = (ListPreference) find(look, R.string.PREFSKEY_WIDGET_TEXT_SIZE);
        // Only the change listener runs, as it does before a value is set, and that is enough to
        // store the size for the widget, as the next asserts show.
        assertTrue(size.callChangeListener("18"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, (int) WidgetUtils.getTextSize(context, small));
        // 18 sp converted to pixels with the display metrics, compared within 0.01.
        float sp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        assertEquals(sp18, centerTextSize(small), 0.01f);
        // A picked background or secondary colour is where its picker starts the next time.
        int[][] colours = {{R.string.PREFSKEY_WIDGET_BG_PICK, 0x80FF0000}, {R.string.PREFSKEY_WIDGET_SECONDARY_COLOR, 0xFF00FF00}};
        for (int[] colour : colours) {
            find(look, colour[0]).performClick();
            ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
            // The picker's listener is called directly, as a pick in the dialog would call it.
            picker.listener.onColorPicked(colour[1]);
            picker.dismiss();
            find(look, colour[0]).performClick();
            assertEquals(colour[1], ((ColorPickerDialog) ShadowDialog.getLatestDialog()).initialColor);
        }

        // Its center shows the CPU governor once chosen in the content screen's data item list.
        screen.getSupportFragmentManager().popBackStackImmediate();
        find(shown(screen), R.string.PREFSKEY_WIDGETS_CONTENT).performClick();
        PreferenceFragmentCompat content = shown(screen);
        find(content, R.string.PREFSKEY_WIDGET_GAUGE_TEXT).performClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // The governor item is found by its label, not by a fixed position.
            if (items.getItemAtPosition(i).equals(context.getString(R.string.widget_gov))) items.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("interactive", ((TextView) widgets.getViewFor(small).findViewById(R.id.center_value)).getText().toString());

        // The 2x1 widget's look and content are paid options, which the billing stand-in has not
        // sold: they stay locked and their screens don't open.
        int wide = place(at_widget_data_2x1.class, R.layout.pmw_widget_2x1_ds_s3);
        lib3c_widget_prefs widePrefs = configure(wide);
        Preference wideLook = find(widePrefs, R.string.PREFSKEY_WIDGETS_LOOK);
        // Both headers are disabled for the 2x1 widget, and a click leaves the widget screen
        // showing.
        assertFalse(wideLook.isEnabled());
        assertFalse(find(widePrefs, R.string.PREFSKEY_WIDGETS_CONTENT).isEnabled());
        wideLook.performClick();
        assertTrue(shown((settings) widePrefs.getActivity()) instanceof lib3c_widget_prefs);
    }

    @Test
    public void aWidgetsSettingsAreExportedToAFileAndImportedBack() throws Exception {
        int small = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        // The stored size of 18 is what the export should carry and the import should bring back.
        WidgetUtils.set(small, "text_size", 18);
        lib3c_widget_prefs prefs = configure(small);

        File zip = new File(Prefs.getDataPath(context) + "/cache/at_widgets.zip");
        // The old zip is deleted so that the length check below sees this export only.
        zip.delete();
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = share(prefs).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(zip.length() > 0);

        // Another look, then the exported file is put back in the data folder and imported.
        WidgetUtils.set(small, "text_size", 0);
        // The import reads the zip from this data-folder path.
        File imported = new File(Prefs.getDataPath(context) + "at_widgets.zip");
        assertTrue(zip.renameTo(imported));
        find(prefs, R.string.PREFSKEY_WIDGET_IMPORT).performClick();
        // The import runs in the background, so the test waits until the size is 18 again.
        waitFor(() -> WidgetUtils.getTextSize(context, small) == 18);
        // Lets the widget update run, so the rendered view shows the imported size.
        shadowOf(Looper.getMainLooper()).idle();
        float sp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        assertEquals(sp18, centerTextSize(small), 0.01f);
        // Removed so that a later import does not pick up this file.
        imported.delete();
    }

    @Test
    public void twoWidgetsOfOneTypeExportedInOneMinuteAreBothKept() throws Exception {
        int first = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        int second = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        WidgetUtils.set(first, "text_size", 14);
        WidgetUtils.set(second, "text_size", 18);
        lib3c_widget_prefs prefs = configure(first);

        File zip = new File(Prefs.getDataPath(context) + "/cache/at_widgets.zip");
        zip.delete();
        share(prefs);
        List<String> exported = new ArrayList<>();
        // The zip is closed by try-with-resources once every entry has been read as UTF-8 text.
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries()))
                exported.add(new String(file.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
        }
        // One entry per widget, each holding its own text_size line, so neither export overwrote
        // the other.
        assertEquals(2, exported.size());
        assertTrue(exported.stream().anyMatch(text -> text.contains("text_size=14")));
        assertTrue(exported.stream().anyMatch(text -> text.contains("text_size=18")));
    }
}
