/*
 * Checks that the CPU and GPU widget providers, created through Robolectric's shadow
 * AppWidgetManager, render the governor, frequency, core count and GPU values read from the device
 * files. Checks also that WidgetsScheduler redraws them at the configured refresh rate, and that a
 * delete broadcast drops a widget's settings. Each test creates widgets and reads their rendered
 * text through text(). tearDown unloads the widgets and empties the static widgetIds set, so no
 * ids carry over into the next test.
 */
package ccc71.at.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.core.BackgroundWork;
import app.core.FormatUtils;
import app.core.GpuControl;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import lib3c.lib3c;
import lib3c.services.WidgetsScheduler;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;

/**
 * Home-screen widgets placed on the launcher, showing the device stand-in's values.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * The scheduler test rewrites this file to change what the widget shows, and it must put back
     * "interactive" because both tests expect that governor.
     */
    private static final String GOVERNOR = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor";
    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // Stops with a hint unless /proc/mounts starts with the "device / tmpfs" entry, since
        // every expected value below comes from those device files.
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        context = RuntimeEnvironment.getApplication();
        // Loaded before any widget is created, because widget settings such as the refresh rate
        // and per-widget keys are read and written through Prefs.
        Prefs.load(context);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    @After
    public void tearDown() {
        // widgetIds is static, so it has to be cleared here or ids registered in one test would
        // still be present in the next.
        lib3c_widget_base.unloadWidgets();
        lib3c_widget_base.widgetIds.clear();
    }

    /**
     * Finds the view in the tree that the shadow manager rendered for the widget and returns its
     * text; a viewId that is not a TextView throws ClassCastException.
     */
    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void addedWidgetsShowTheCpuAndGpuValues() {
        // The expected text is built with the same formatter the widgets use; 1200000 is the value
        // DeviceAccessTest reads from the cpu1 scaling_cur_freq file.
        String freq = FormatUtils.formatFrequency(1200000);

        int small = widgets.createWidget(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        assertEquals(freq, text(small, R.id.center_value));
        View level = widgets.getViewFor(small).findViewById(R.id.left_level);
        assertEquals(View.VISIBLE, level.getVisibility());

        int wide = widgets.createWidget(at_widget_data_2x1.class, R.layout.pmw_widget_2x1_ds_s3);
        assertEquals("interactive", text(wide, R.id.pmw_text_center));
        assertEquals(freq, text(wide, R.id.pmw_text_top_right));
        assertEquals("4", text(wide, R.id.pmw_text_bottom_right));

        int graph = widgets.createWidget(at_widget_graph_2x1.class, R.layout.at_widget_graph);
        assertTrue(text(graph, R.id.center_value).endsWith("%"));
        // The stored setting only takes effect on the next render, so onUpdate is called right
        // away and the text is checked only after it.
        WidgetUtils.set(graph, "content", 49);
        widgets.getAppWidgetProviderFor(graph).onUpdate(context, AppWidgetManager.getInstance(context), new int[]{graph});
        assertEquals("25%", text(graph, R.id.center_value));

        int large = widgets.createWidget(at_widget_graph_4x1.class, R.layout.at_widget_graph);
        WidgetUtils.set(large, "content", 50);
        widgets.getAppWidgetProviderFor(large).onUpdate(context, AppWidgetManager.getInstance(context), new int[]{large});
        // The GPU frequency is read separately and range-checked, then divided by 1000 so it is
        // formatted in the same unit as the CPU value above.
        int gpuFreq = new GpuControl(context).getGpuFrequency();
        assertTrue(gpuFreq >= 305000000 && gpuFreq <= 600000000);
        assertEquals(FormatUtils.formatFrequency(gpuFreq / 1000), text(large, R.id.center_value));
    }

    @Test
    public void theSchedulerRefreshesAtTheSetRateAndADeletedWidgetLosesItsSettings() throws Exception {
        // Set before the widget and the scheduler are created, so the scheduler uses a 30 second
        // period; the 29 s and 1 s idle steps below sit on either side of it.
        Prefs.putInt(context.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE), 30);
        int id = widgets.createWidget(at_widget_data_2x1.class, R.layout.pmw_widget_2x1_ds_s3);
        // Gives the widget a per-widget pref, so the delete step at the end can check that the
        // pref is removed.
        WidgetUtils.set(id, "text_color", 0xFF00FF00);
        assertEquals("interactive", text(id, R.id.pmw_text_center));

        ServiceController<WidgetsScheduler> scheduler = Robolectric.buildService(WidgetsScheduler.class).create();
        try {
            Files.write(Paths.get(GOVERNOR), "performance\n".getBytes());
            // After 29 seconds the changed governor must still not show, which proves no refresh
            // ran before the rate was reached.
            shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS);
            assertEquals("interactive", text(id, R.id.pmw_text_center));
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // The redraw started at 30 s may finish on background work, so this waits until the
            // text changes before comparing it.
            BackgroundWork.finishUntil(() -> !text(id, R.id.pmw_text_center).equals("interactive"));
            assertEquals("performance", text(id, R.id.pmw_text_center));
        } finally {
            // Runs even when an assertion fails, so the governor file is put back and no scheduler
            // keeps running into other tests.
            Files.write(Paths.get(GOVERNOR), "interactive\n".getBytes());
            scheduler.destroy();
        }

        // The delete broadcast is handed straight to the provider's onReceive, and the test then
        // checks that the text_color key and the id are both gone.
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        widgets.getAppWidgetProviderFor(id).onReceive(context, deleted);
        assertEquals(null, Prefs.getString(WidgetUtils.key("text_color", id), null));
        assertTrue(!lib3c_widget_base.widgetIds.contains(id));
    }
}
