/*
 * Shows the CPU tab of CpuController in a FragmentActivity and drives its widgets. Changes are
 * read and written in the background, so each test polls with waitFor until the screen shows them,
 * then reads the files under /sys/devices/system/cpu to confirm what was written. The multiCpu
 * preference picks between the cluster list and the per-core table: each test starts in list mode,
 * and some switch to the table. Every test ends by calling stopTimer on the tab.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ccc71.cpu.huawei.R;
import lib3c.app.cpu_manager.fragments.cpu_popup;
import lib3c.ui.profiles.lib3c_config_cpu;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * The CPU tab against the device stand-in (stubs/device/run): cpu0-1 run at 1.2 GHz of 0.3 to
 * 1.8 GHz, cpu2-3 at 1.6 GHz of 0.4 to 2.2 GHz, the CPU zone reads 45 degrees.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuControllerTest {
    private static final String CPU = "/sys/devices/system/cpu/";

    private static String read(String path) throws Exception {
        // trim drops the line break that ends each of these files, so values compare as bare
        // numbers.
        return new String(Files.readAllBytes(Paths.get(path))).trim();
    }

    /** Runs the main looper until the background work that done waits for has been shown. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 1500 × 10 ms, about 15 s, and asserts afterwards so a condition that
        // never holds fails the test.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static CpuController showCpuTab() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CpuController tab = new CpuController();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.onShown2();
        // usageBars has two entries per core here (cpu1 at 2, cpu2 at 4, cpu3 at 6). Waiting for
        // text at index 6 means the last core has been read and shown.
        waitFor(() -> tab.usageBars != null && tab.usageBars[6].text.length() != 0);
        return tab;
    }

    @Before
    public void listMode() {
        // Tests that need the per-core table set multiCpu to true themselves before showing the
        // tab.
        Prefs.putBoolean("multiCpu", false);
    }

    @Test
    public void showsEachCoreFrequencyAndLoadTheTemperatureAndTheUptime() throws Exception {
        CpuController tab = showCpuTab();
        assertEquals("1.2GHz", tab.usageBars[2].text);
        assertEquals("1.6GHz", tab.usageBars[4].text);
        // 1.6 GHz within 0.4 to 2.2 GHz
        assertEquals(66, tab.usageBars[4].percent);
        assertTrue(tab.tempView.getText().toString().startsWith("45"));
        assertTrue(tab.uptimeView.getText().length() != 0);
        tab.stopTimer();
    }

    @Test
    public void choosingGovernorAndFrequenciesOfAClusterWritesThem() throws Exception {
        CpuController tab = showCpuTab();
        ListView list = tab.rootView.findViewById(R.id.lv_cpus);
        waitFor(() -> list.getAdapter() != null);
        // the second cluster, cpu2 and cpu3
        lib3c_config_cpu cluster = (lib3c_config_cpu) list.getAdapter().getView(1, null, list);
        // The row builds its governor and frequency choices in the background, so the test waits
        // before choosing from them.
        waitFor(() -> cluster.governor.getSelected() != -1 && cluster.maxFreq.getFrequency() != 0);

        cluster.governor.onEntryChosen(cluster.governor.getEntryIndex("performance"));
        // Entry 2 of the max list and entry 1 of the min list are expected to resolve to 1600000
        // and 800000 kHz, the values waited for next.
        cluster.maxFreq.onEntryChosen(2);
        cluster.minFreq.onEntryChosen(1);
        waitFor(() -> cluster.minFreq.getFrequency() == 800000 && cluster.maxFreq.getFrequency() == 1600000);
        waitFor(() -> tab.getCpuInfo().getGovernorFor(2).equals("performance"));
        // Reads the files only after the tab shows the new values, because the write happens in
        // the background; the values are in kHz.
        assertEquals("1600000", read(CPU + "cpu2/cpufreq/scaling_max_freq"));
        assertEquals("800000", read(CPU + "cpu2/cpufreq/scaling_min_freq"));
        tab.stopTimer();
    }

    @Test
    public void takingACoreOfflineWritesOnline() throws Exception {
        Prefs.putBoolean("multiCpu", true);
        CpuController tab = showCpuTab();
        // onlineButtons is indexed by core, so entry 3 controls cpu3.
        Button button = tab.onlineButtons.get(3);
        button.performClick();
        waitFor(() -> tab.usageBars[6].text.equals(tab.offlineText) && button.getText().toString().equals(tab.offlineText));
        assertEquals("0", read(CPU + "cpu3/online"));
        // the collected settings keep each core's online state at its own index; offline is 1
        Integer[] online = tab.collectCpuConfig().cpu_online;
        assertEquals(4, online.length);
        // Entry 3 holds 1 because cpu3 was just taken offline.
        assertEquals(Integer.valueOf(1), online[3]);
        // A second click brings the core back online, which the test checks both on screen and in
        // the online file.
        button.performClick();
        waitFor(() -> tab.usageBars[6].text.equals("1.6GHz") && button.getText().toString().equals(tab.getString(R.string.text_online)));
        assertEquals("1", read(CPU + "cpu3/online"));
        tab.stopTimer();
    }

    @Test
    public void thePerCoreTableWritesTheGovernorAndFrequenciesOfOneCore() throws Exception {
        Prefs.putBoolean("multiCpu", true);
        CpuController tab = showCpuTab();
        waitFor(() -> tab.governorSpinners.get(1).getEntries() != null && tab.governorSpinners.get(1).getEntries().length > 1 && tab.maxFreqViews.get(1).getFrequencies() != null);
        tab.governorSpinners.get(1).onEntryChosen(tab.governorSpinners.get(1).getEntryIndex("ondemand"));
        // Entry 1 of cpu1's max list resolves to 600000 kHz on this device, as the next wait
        // expects.
        tab.maxFreqViews.get(1).onEntryChosen(1);
        waitFor(() -> tab.getCpuInfo().getGovernorFor(1).equals("ondemand") && tab.maxFreqViews.get(1).getFrequency() == 600000);
        assertEquals("600000", read(CPU + "cpu1/cpufreq/scaling_max_freq"));
        tab.stopTimer();
    }

    @Test
    public void onBootOffersToUpdateOnceTheSettingsShownDiffer() throws Exception {
        CpuController tab = showCpuTab();
        waitFor(() -> ((ListView) tab.rootView.findViewById(R.id.lv_cpus)).getAdapter() != null);
        // Each menu_on_boot tap moves bootState on by one; from off the first tap gives 1.
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
        waitFor(() -> tab.bootState == 1);
        String governor = tab.getCpuInfo().getGovernorFor(0);
        // Changing cpu0's governor without the tab makes the live settings differ from those kept
        // for boot. reloadBootState is called on every poll until reverseBoot turns true.
        tab.getCpuInfo().setGovernor(null, 0, "powersave");
        waitFor(() -> {
            tab.reloadBootState();
            return tab.reverseBoot;
        });
        // Puts back the governor read before the change, so the file keeps its starting value.
        tab.getCpuInfo().setGovernor(null, 0, governor);
        tab.stopTimer();
    }

    @Test
    public void applyingOnBootWritesTheBootScriptAndTurningItOffRemovesIt() throws Exception {
        CpuController tab = showCpuTab();
        // hasThreeStates must hold, or the third tap below would not reach the script state.
        waitFor(() -> ((ListView) tab.rootView.findViewById(R.id.lv_cpus)).getAdapter() != null && tab.hasThreeStates);
        File script = new File(ConfigBase.getScriptDir(), "99_at_01_cpu");
        // off, on, init.d script
        // each tap's background work (state 1 removes the script) ends before the next tap, as on a device
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
        waitFor(() -> tab.bootState == 1);
        // Lets the background work of this tap finish before checking that no script exists.
        BackgroundWork.finish();
        assertFalse(script.exists());
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
        waitFor(() -> tab.bootState == 2);
        BackgroundWork.finish();
        // In state 2 the script holds the write to cpu0's governor file.
        assertTrue(read(script.getPath()).contains(CPU + "cpu0/cpufreq/scaling_governor"));
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
        // The third tap wraps bootState back to 0 and the script is deleted again.
        waitFor(() -> tab.bootState == 0 && !script.exists());
        tab.stopTimer();
    }

    /** Taps the screen at the middle of where view is drawn, and reports whether its popup opened. */
    private static boolean opensWhereDrawn(lib3c_drop_down view) {
        // Runs pending layout first, so the view has a size and a place in the window.
        ShadowLooper.idleMainLooper();
        assertTrue(view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, the coordinates that touch events given to the
        // root view use.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The touch goes through the root view's normal hit testing, so the popup opens only if
        // the view really sits where it reports being drawn.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        boolean opened = view.popupWindow != null;
        // Closing the popup lets a later call on the same view start from a closed state.
        if (opened) view.popupWindow.dismiss();
        return opened;
    }

    /** The governor of the second cluster, once the CPU list shows it. */
    private static lib3c_drop_down clusterGovernor(View rootView) throws InterruptedException {
        ListView list = rootView.findViewById(R.id.lv_cpus);
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            // Rows must be laid-out children of the list; getAdapter().getView would build a
            // detached row that is never drawn.
            return list.getChildCount() == 2 && ((lib3c_config_cpu) list.getChildAt(1)).governor.getSelected() != -1;
        });
        return ((lib3c_config_cpu) list.getChildAt(1)).governor;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheClustersAndTheCoreTableAreShownAndTheirGovernorsOpenWhereDrawn() throws Exception {
        CpuController tab = showCpuTab();
        assertTrue(opensWhereDrawn(clusterGovernor(tab.rootView)));
        Prefs.putBoolean("multiCpu", true);
        // toggleMultiCore returns the new mode, which is stored back into the tab.
        tab.multiCpu = tab.toggleMultiCore();
        waitFor(() -> tab.governorSpinners.get(3).getSelected() != -1);
        assertTrue(opensWhereDrawn(tab.governorSpinners.get(3)));
        tab.stopTimer();

        Prefs.putBoolean("multiCpu", false);
        // cpu_popup holds a CpuController in its fragment field, and it is checked the same way in
        // list mode.
        ActivityController<cpu_popup> popup = Robolectric.buildActivity(cpu_popup.class).setup();
        assertTrue(opensWhereDrawn(clusterGovernor(((CpuController) popup.get().fragment).rootView)));
        popup.pause().stop().destroy();
    }
}
