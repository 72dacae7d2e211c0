/*
 * Adds the CPU summary and graphics fragments to a bare FragmentActivity and checks what they show
 * from the CPU files. The summary must show the average frequency, the temperature, the load and
 * the uptime. The graphics tab must also hold that frequency as the first point of its series,
 * with the graph bound to that series. Both fragments refresh in the background, so show polls
 * until a text view is filled, and each test stops the refresh when it ends.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The summary and graphics tabs against the device stand-in (stubs/device/run): cores at 1.2, 1.2,
 * 1.6 and 1.6 GHz, the CPU zone at 45 degrees.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryTabsTest {
    private static void show(Fragment tab, BooleanSupplier shown) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((SearchFragment) tab).onShown2();
        // Up to 1500 rounds of 10 ms, about 15 s. The loop does not assert, so a timeout shows up
        // in the caller's own checks.
        for (int i = 0; i < 1500 && !shown.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void theSummaryShowsTheCpuFrequencyTemperatureLoadAndUptime() throws Exception {
        CpuSummaryFragment summary = new CpuSummaryFragment();
        show(summary, () -> summary.cpuFreqView != null && summary.cpuFreqView.getText().length() != 0);
        // the average of the four cores
        assertEquals("1.4GHz", summary.cpuFreqView.getText().toString());
        assertTrue(summary.cpuTempView.getText().toString().startsWith("45"));
        assertTrue(summary.cpuLoadView.getText().toString().endsWith("%"));
        assertTrue(summary.upTimeView.getText().length() != 0);
        // Stopping the refresh keeps it from running on into the next test.
        summary.stopRefresh();
    }

    @Test
    public void theGraphicsTabGraphsTheCpuValues() throws Exception {
        CpuGpuSummaryFragment graphics = new CpuGpuSummaryFragment();
        show(graphics, () -> graphics.cpuFreqText != null && graphics.cpuFreqText.getText().length() != 0);
        assertEquals("1.4GHz", graphics.cpuFreqText.getText().toString());
        assertTrue(graphics.cpuTempText.getText().toString().startsWith("45"));
        // The series holds kHz: 1400000 is the same 1.4 GHz average.
        assertEquals(1400000, (int) graphics.cpuFreqSeries.values.get(0));
        assertEquals(graphics.cpuFreqSeries, graphics.cpuFreqGraph.series);
        graphics.stopRefreshTimer();
    }
}
