package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import ccc71.cpu.huawei.R;
import lib3c.app.cpu_manager.activities.cpu_tabs;
import lib3c.app.cpu_manager.widgets.cpu_thermal_threshold;
import lib3c.app.cpu_manager.widgets.table_layout;
import lib3c.ui.widgets.data.ChartEntry;
import lib3c.ui.widgets.lib3c_pie_chart_view;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_switch_button;
import lib3c.ui.widgets.lib3c_switch;

/**
 * The CPU statistics and tuning tabs against the device stand-in (stubs/device/run): its
 * time_in_state files give each cluster 50, 30, 15 and 5% of 100 s at its four frequencies; the
 * interactive governor has a tunables folder, UV_mV_table four voltages, msm_thermal three
 * thresholds and msm_mpdecision its global thresholds.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningTabsTest {
    /** The tabs load their rows in the background: they land in this test, not in the next one. */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        BackgroundWork.finish();
    }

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

    /**
     * Lets the screens' background work and what it hands to the main looper end within the test,
     * so that none of it reaches the next one.
     */
    @After
    public void finishTheScreensWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundTask2.pool;
        for (int idle = 0, i = 0; idle < 20 && i < 1000; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            idle = pool.getActiveCount() == 0 ? idle + 1 : 0;
            Thread.sleep(10);
        }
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

    /** Opens the main screen on the tab named tag, as a shortcut to it does. */
    private static <T extends Fragment> T open(String tag) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        cpu_tabs activity = Robolectric.buildActivity(cpu_tabs.class, new Intent(context, cpu_tabs.class).putExtra("ccc71.at.cpu_id", tag)).setup().get();
        for (TabInfo tab : activity.tabs)
            if (tab.tag.equals(tag)) {
                waitFor(() -> tab.fragment != null && tab.fragment.getView() != null);
                return (T) tab.fragment;
            }
        throw new AssertionError("no tab " + tag);
    }

    /** Types text into the latest dialog's field and presses its positive button. */
    private static void answer(String text) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editTextIn(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText editTextIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Picks the file name in the file chooser that the screen opened. */
    private static void choose(String name) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.file_list) != null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.file_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FileItem2 item = (FileItem2) list.getAdapter().getItem(i);
            if (item != null && item.getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void governorTunablesAreListedAnEditIsWrittenAndASavedSetLoadsBack() throws Exception {
        GovernorSettingsFragment tab = open("govs");
        ListView list = tab.rootView.findViewById(R.id.governor_settings);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        String[] hispeed = (String[]) list.getAdapter().getItem(2);
        assertEquals("hispeed_freq", hispeed[0]);
        assertEquals("1200000", hispeed[1]);

        // a tap on the row opens its editor
        View row = list.getAdapter().getView(2, null, list);
        row.performClick();
        answer("1800000");
        String path = CPU + "cpufreq/interactive/hispeed_freq";
        waitForFile(path, "1800000");

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        answer("fast");
        java.io.File set = new java.io.File(Prefs.getDataPath(tab.getActivity()) + "governors/interactive.fast");
        waitFor(set::exists);

        write(path, "600000");
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load));
        choose("interactive.fast");
        waitForFile(path, "1800000");
        write(path, "1200000");
    }

    @Test
    public void voltagesShowRaisedByAStepAreWrittenAndASavedTableLoadsBack() throws Exception {
        VoltageFragment tab = open("volt");
        waitFor(() -> tab.voltageBars != null);
        assertEquals(4, tab.voltageBars.length);
        assertEquals(900, tab.voltageBars[0].getValue());
        assertEquals(1250, tab.voltageBars[3].getValue());

        tab.rootView.findViewById(R.id.button_save).performClick();
        answer("stock");
        java.io.File saved = new java.io.File(Prefs.getDataPath(tab.getActivity()) + "voltages/stock");
        waitFor(saved::exists);

        // The stand-in's table is a plain file: after each write the test puts back what the
        // kernel shows, once the screen's task has read it back (its results reach the screen only
        // through the main looper, which waitForFile leaves alone).
        int[][] before = tab.voltages;
        tab.rootView.findViewById(R.id.button_increase_voltage).performClick();
        String uv = "/sys/class/misc/customvoltage/UV_mV_table";
        waitForFile(uv, "925 975 1125 1275");
        for (int i = 0; i < 500 && tab.voltages == before; i++) Thread.sleep(10);
        write(uv, "300mhz: 925 mV\n600mhz: 975 mV\n1200mhz: 1125 mV\n1800mhz: 1275 mV\n");

        VoltageFragment again = open("volt");
        waitFor(() -> again.voltageBars != null);
        assertEquals(925, again.voltageBars[0].getValue());
        before = again.voltages;
        again.rootView.findViewById(R.id.button_load).performClick();
        choose("stock");
        waitForFile(uv, "900 950 1100 1250");
        for (int i = 0; i < 500 && again.voltages == before; i++) Thread.sleep(10);
        write(uv, "300mhz: 900 mV\n600mhz: 950 mV\n1200mhz: 1100 mV\n1800mhz: 1250 mV\n");
        // the screen applies what it read back once more, then the kernel's table is put back
        finishTheScreensWork();
        write(uv, "300mhz: 900 mV\n600mhz: 950 mV\n1200mhz: 1100 mV\n1800mhz: 1250 mV\n");
    }

    @Test
    public void thermalValuesShowAChangeIsWrittenOnLeavingASavedSetLoadsBackAndANonNumberIsRefused() throws Exception {
        ThermalFragment tab = open("thermald");
        ListView list = tab.rootView.findViewById(R.id.thermal_table);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        cpu_thermal_threshold mid = (cpu_thermal_threshold) list.getAdapter().getView(1, null, list);
        assertEquals(60, mid.triggerBar.getValue());
        assertEquals(1200000, mid.threshold.frequency);

        mid.onValueChanged(mid.triggerBar, 65);
        // leaving the tab applies the change
        ((cpu_tabs) tab.getActivity()).selectTab("cpu");
        String conf = "/sys/kernel/msm_thermal/conf/";
        waitForFile(conf + "allowed_mid_high", "65");

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        answer("hot");
        String thermals = Prefs.getDataPath(RuntimeEnvironment.getApplication()) + "thermals/";
        waitFor(() -> new java.io.File(thermals + "hot").exists());
        write(conf + "allowed_mid_high", "60");
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load));
        choose("hot");
        waitForFile(conf + "allowed_mid_high", "65");
        String loaded = RuntimeEnvironment.getApplication().getString(R.string.text_thermal_loaded);
        waitFor(() -> loaded.equals(ShadowToast.getTextOfLatestToast()));

        write(thermals + "bad", "600000\nhot\n45\n250\n");
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load));
        choose("bad");
        String refused = RuntimeEnvironment.getApplication().getString(R.string.text_thermal_loaded_ko);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("65", read(conf + "allowed_mid_high"));
        write(conf + "allowed_mid_high", "60");
    }

    @Test
    public void mpDecisionSettingsShowAChangeIsWrittenAndTheSwitchDisablesIt() throws Exception {
        MpdecisionFragment tab = open("mpd");
        waitFor(() -> tab.settings != null && tab.rootView.findViewById(R.id.interval) != null && ((lib3c_seek_value_bar) tab.rootView.findViewById(R.id.interval)).getValue() == 70);
        String conf = "/sys/kernel/msm_mpdecision/conf/";

        assertEquals(140, ((lib3c_seek_value_bar) tab.rootView.findViewById(R.id.hotplug_time)).getValue());
        lib3c_seek_value_bar interval = tab.rootView.findViewById(R.id.interval);
        lib3c_switch_button enabled = tab.rootView.findViewById(R.id.button_enabled);
        assertTrue(enabled.isChecked());
        enabled.setChecked(false);
        waitForFile(conf + "enabled", "0");
        // once written, the settings that need MP-decision are greyed out
        waitFor(() -> !interval.isEnabled());
        enabled.setChecked(true);
        waitForFile(conf + "enabled", "1");
        waitFor(interval::isEnabled);

        // a slider let go at 100 ms
        interval.value = 100;
        interval.onStopTrackingTouch(null);
        waitForFile(conf + "delay", "100");
        write(conf + "delay", "70");
    }

    @Test
    public void aValueTypedIntoASliderIsWrittenAsADraggedOneAndOpeningTheTabsWritesNothing() throws Exception {
        String poll = "/sys/kernel/msm_thermal/conf/poll_ms";
        String uv = "/sys/class/misc/customvoltage/UV_mV_table";
        FileTime pollWritten = Files.getLastModifiedTime(Paths.get(poll)), uvWritten = Files.getLastModifiedTime(Paths.get(uv));
        ThermalFragment thermal = open("thermald");
        lib3c_seek_value_bar interval = thermal.rootView.findViewById(R.id.interval);
        waitFor(() -> interval.getValue() == 250);
        interval.valueView.performClick();
        answer("abc");
        cpu_tabs tabs = (cpu_tabs) thermal.getActivity();
        tabs.selectTab("cpu");
        finishTheScreensWork();
        assertEquals(pollWritten, Files.getLastModifiedTime(Paths.get(poll)));
        // typed, then written on leaving the tab as a dragged interval is; above 500 ms it is 500
        tabs.selectTab("thermald");
        interval.valueView.performClick();
        answer("300");
        tabs.selectTab("cpu");
        waitForFile(poll, "300");
        tabs.selectTab("thermald");
        interval.valueView.performClick();
        answer("900");
        tabs.selectTab("cpu");
        waitForFile(poll, "500");
        write(poll, "250");

        // read afresh, as a new app process does: an earlier test may have caught the stand-in's
        // plain file mid-write and cached it as missing
        CpuManager.voltageTableIndex = -1;
        VoltageFragment volt = open("volt");
        waitFor(() -> volt.voltageBars != null);
        finishTheScreensWork();
        assertEquals(uvWritten, Files.getLastModifiedTime(Paths.get(uv)));
        int[][] before = volt.voltages;
        volt.voltageBars[0].valueView.performClick();
        answer("875");
        // the table is put back once the screen has read it back, as in the test above
        waitForFile(uv, "875 950 1100 1250");
        for (int i = 0; i < 500 && volt.voltages == before; i++) Thread.sleep(10);
        write(uv, "300mhz: 900 mV\n600mhz: 950 mV\n1200mhz: 1100 mV\n1800mhz: 1250 mV\n");
    }

    @Test
    public void aSavedPerCoreResetTableReadsBackAsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        java.nio.file.Path reset = Paths.get(CpuManager.getResetVoltagePath(context));
        assertTrue(!Files.exists(reset));
        int savedIndex = CpuManager.voltageTableIndex;
        int[][] savedTable = CpuManager.voltageTable;
        try {
            // a per-core table (type 3) of two rows, cpu0's and cpu1's voltages as
            // buildVoltageScript heads its script
            CpuManager.voltageTableIndex = 6;
            CpuManager.voltageTable = new int[][] {{300000, 0, 0}, {600000, 0, 0}};
            write(reset.toString(), "#! 900 950/ 925 975\n");
            int[][] table = new CpuManager(context).getResetTable(context);
            assertEquals("[[300000, 900, 925], [600000, 950, 975]]", java.util.Arrays.deepToString(table));
        } finally {
            CpuManager.voltageTableIndex = savedIndex;
            CpuManager.voltageTable = savedTable;
            Files.deleteIfExists(reset);
        }
    }

    @Test
    public void underMagiskSwitchingTheMpDecisionDaemonOffOffersTheReboot() throws Exception {
        // the daemon as a binary (no conf folder in the kernel), and Magisk, made for this test
        java.io.File conf = new java.io.File("/sys/kernel/msm_mpdecision"), away = new java.io.File("/sys/kernel/msm_mpdecision.away");
        assertTrue(conf.renameTo(away));
        Files.copy(Paths.get("/bin/sleep"), Paths.get("/system/bin/mpdecision"), StandardCopyOption.COPY_ATTRIBUTES);
        assertTrue(new java.io.File("/magisk").mkdir());
        new java.io.File("/cache/reboot_requests").delete();
        MpDecisionConfig.mode = -1;
        MagiskPaths.magiskPresent = null;
        Process daemon = null;
        try {
            // the dialog's [OK] leaves the device alone, then its [Reboot] reboots it
            for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Process running = daemon = new ProcessBuilder("/system/bin/mpdecision", "600").start();
                MpdecisionFragment tab = open("mpd");
                lib3c_switch_button enabled = tab.rootView.findViewById(R.id.button_enabled);
                waitFor(() -> tab.rootView.findViewById(R.id.mp_table).getVisibility() == View.GONE && enabled.isChecked());
                enabled.setChecked(false);
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                assertTrue(new java.io.File("/magisk/3c/system/bin/mpdecision").exists());
                waitFor(() -> !running.isAlive());
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
                finishTheScreensWork();
            }
            waitFor(() -> new java.io.File("/cache/reboot_requests").exists());
            finishTheScreensWork();
            // one plain reboot
            assertEquals("\n", new String(Files.readAllBytes(Paths.get("/cache/reboot_requests"))));
        } finally {
            if (daemon != null) daemon.destroy();
            lib3c.lib3c.deleteFile(true, "/magisk");
            new java.io.File("/system/bin/mpdecision").delete();
            new java.io.File("/cache/reboot_requests").delete();
            assertTrue(away.renameTo(conf));
            MpDecisionConfig.mode = -1;
            MagiskPaths.magiskPresent = null;
        }
    }
}
