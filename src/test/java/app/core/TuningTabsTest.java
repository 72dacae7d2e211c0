package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.util.function.BooleanSupplier;

import ccc71.cpu.huawei.R;
import lib3c.app.cpu_manager.widgets.table_layout;
import lib3c.ui.widgets.data.ChartEntry;
import lib3c.ui.widgets.lib3c_pie_chart_view;
import lib3c.ui.widgets.lib3c_switch;

/**
 * The CPU statistics and tuning tabs against the device stand-in (stubs/device/run): its
 * time_in_state files give each cluster 50, 30, 15 and 5% of 100 s at its four frequencies.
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
}
