package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ccc71.cpu.huawei.R;
import lib3c.app.cpu_manager.widgets.table_layout;
import lib3c.ui.widgets.data.ChartEntry;
import lib3c.ui.widgets.lib3c_pie_chart_view;
import lib3c.ui.widgets.lib3c_switch;

/**
 * The CPU statistics and tuning tabs against the device stand-in (stubs/device/run): its
 * time_in_state files give each cluster 50, 30, 15 and 5% of 100 s at its four frequencies; the
 * interactive governor has a tunables folder, UV_mV_table four voltages, msm_thermal three
 * thresholds and msm_mpdecision its global thresholds.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningTabsTest {
    private static final String CPU = "/sys/devices/system/cpu/";

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path))).trim();
    }

    private static void write(String path, String text) throws Exception {
        Files.write(Paths.get(path), text.getBytes());
    }

    /** Runs the main looper until the background work that done waits for has been shown. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitForFile(String path, String text) throws Exception {
        for (int i = 0; i < 500 && !read(path).equals(text); i++) Thread.sleep(10);
        assertEquals(text, read(path));
    }

    private static <T extends Fragment> T show(T tab) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static long pieValue(lib3c_pie_chart_view pie, String name) {
        for (ChartEntry entry : pie.getData())
            if (entry.name.equals(name)) return entry.value;
        return -1;
    }

    /** The percent cell of a frequency's row of the time table: a label and a bar per row. */
    private static String percentOf(table_layout table, String label) {
        for (int i = 0; i < table.headerVerticalTable.getChildCount(); i += 2)
            if (((TextView) table.headerVerticalTable.getChildAt(i)).getText().toString().equals(label)) {
                TableRow row = (TableRow) table.dataTable.getChildAt(i);
                return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
            }
        return null;
    }

    @Before
    public void insideTheStandIn() {
        assertTrue("run the tests through stubs/device/run", lib3c.lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        Prefs.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void timesInStateShowEachFrequencyShareAndRestartFromTheClearedBaseline() throws Exception {
        CpuTimesFragment tab = show(new CpuTimesFragment());
        tab.onShown2();
        lib3c_pie_chart_view pie = tab.rootView.findViewById(R.id.pie_chart);
        waitFor(() -> pie.getData() != null);
        // cpu0 and cpu1 spent 50 s each at 300 MHz, a quarter of the four cores' time
        assertEquals(100000, pieValue(pie, "300MHz"));
        // without the offline time, a quarter of the frequency time
        ((lib3c_switch) tab.rootView.findViewById(R.id.s_offline)).setChecked(false);
        table_layout table = tab.rootView.findViewById(R.id.time_table);
        waitFor(() -> pie.getData() != pie.getTag() && "25.00%".equals(percentOf(table, "300MHz")));
        assertEquals("15.00%", percentOf(table, "800MHz"));

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        waitFor(() -> pieValue(pie, "300MHz") == 0);
        // 10 s more at 300 MHz on cpu0 is all the time since the baseline
        write(CPU + "cpu0/cpufreq/stats/time_in_state", "300000 6000\n600000 3000\n1200000 1500\n1800000 500\n");
        tab.refreshTimes();
        waitFor(() -> pieValue(pie, "300MHz") == 10000);
        assertEquals(0, pieValue(pie, "600MHz"));
        tab.onHidden2();
    }

    @Test
    public void governorTunablesAreListedAnEditIsWrittenAndASavedSetLoadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String governor = new CpuManager(context).getGovernor();
        assertEquals("interactive", governor);
        GovernorManager manager = new GovernorManager(context);
        ArrayList<String[]> values = manager.readGovernorValues(governor);
        assertEquals(6, values.size());
        assertEquals("above_hispeed_delay", values.get(0)[0]);
        String[] hispeed = values.get(2);
        assertEquals("hispeed_freq", hispeed[0]);
        assertEquals("1200000", hispeed[1]);

        hispeed[1] = "1800000";
        manager.applyValues(governor, values);
        String path = CPU + "cpufreq/interactive/hispeed_freq";
        assertEquals("1800000", read(path));

        java.io.File set = new java.io.File(manager.governorsPath + governor + ".slow");
        hispeed[1] = "600000";
        assertTrue(manager.saveTable(values, set));
        assertEquals(6, manager.loadVoltageTable(governor, PathFiles.fromPath(set.getPath())).size());
        assertEquals("600000", read(path));
    }

    @Test
    public void voltagesShowRaisedByAStepAreWrittenAndASavedTableLoadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CpuManager cpu = new CpuManager(context);
        cpu.loadVoltageTable(true);
        int[][] table = cpu.getVoltageTableCopy();
        assertEquals(300000, table[0][0]);
        assertEquals(900, table[0][1]);
        assertEquals(1250, table[3][1]);

        String saved = Prefs.getDataPath(context) + "voltages/stock";
        assertTrue(cpu.writeVoltageFile(saved));
        int[][] stock = cpu.readVoltageTable(saved);
        for (int[] row : table) row[1] += 25;
        cpu.applyVoltageTable(table);
        String uv = "/sys/class/misc/customvoltage/UV_mV_table";
        assertEquals("925 975 1125 1275", read(uv));

        cpu.applyVoltageTable(stock);
        assertEquals("900 950 1100 1250", read(uv));
        // what the kernel shows again
        write(uv, "300mhz: 900 mV\n600mhz: 950 mV\n1200mhz: 1100 mV\n1800mhz: 1250 mV\n");
    }

    @Test
    public void thermalValuesShowAChangeIsWrittenAndANonNumberIsRefused() throws Exception {
        ThermalControl control = new ThermalControl(RuntimeEnvironment.getApplication());
        ThermalControl.SensorConfig sensor = control.readSensors()[0];
        assertEquals(250, sensor.sampling);
        assertTrue(sensor.enabled);
        ThermalControl.ThermalThreshold mid = sensor.thermals[1];
        assertEquals(1200000, mid.frequency);
        assertEquals(60, mid.trigger);

        mid.accept("1200000-hot-50-false-cpu");
        assertEquals(60, mid.trigger);
        mid.accept("1200000-65-50-false-cpu");
        control.writeThermals(sensor.thermals, 300);
        String conf = "/sys/kernel/msm_thermal/conf/";
        // the script runs in the background
        waitForFile(conf + "poll_ms", "300");
        assertEquals("65", read(conf + "allowed_mid_high"));
        control.setEnabled(false);
        assertEquals("N", read(conf + "enabled"));
    }

    @Test
    public void mpDecisionSettingsShowAChangeIsWrittenAndASavedSetLoadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MpDecisionConfig config = new MpDecisionConfig(context);
        MpDecisionConfig.Settings settings = config.readSettings();
        assertEquals(70, settings.interval);
        assertEquals(1, settings.minCores);
        assertEquals(20, settings.thresholds[0]);
        assertEquals(140, settings.times[0]);
        assertEquals(190, settings.times[1]);

        String saved = Prefs.getDataPath(context) + "mps/stock";
        assertTrue(config.saveToFile(saved, true));
        int[] values = config.readValues();
        values[3] = 100;
        config.applyValues(values);
        String conf = "/sys/kernel/msm_mpdecision/conf/";
        assertEquals("100", read(conf + "delay"));

        config.applyValues(PathFiles.readIntArray(saved));
        assertEquals("70", read(conf + "delay"));
    }
}
