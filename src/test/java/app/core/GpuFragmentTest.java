/*
 * Drives the GPU tab of cpu_tabs under Robolectric against the sysfs files of a KGSL GPU and a
 * Tegra GPU. The tests cover one page per detected GPU, the values each page reads, the writes
 * made when a governor or maximum frequency is chosen, the on-boot script, and the empty-tab
 * message shown when no GPU files exist. GpuControl caches detected GPUs in static fields, so
 * showGpuTab clears that cache before opening the screen. Each write is confirmed by reading the
 * sysfs file back directly.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ccc71.cpu.huawei.R;
import lib3c.app.cpu_manager.activities.cpu_tabs;
import lib3c.lib3c;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

/**
 * The GPU tab against the device stand-in (stubs/device/run): a KGSL 3D GPU at 450 of 305 to
 * 600 MHz, 25% busy, under msm-adreno-tz, and a Tegra GPU capped at 852 MHz.
 */
@RunWith(RobolectricTestRunner.class)
public class GpuFragmentTest {
    /** The tabs load their rows in the background: they land in this test, not in the next one. */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        BackgroundWork.finish();
    }

    /**
     * The KGSL devfreq directory; tests append governor or max_freq to it and read that file back
     * to confirm a write.
     */
    private static final String KGSL = "/sys/class/kgsl/kgsl-3d0/devfreq/";

    private static String read(String path) throws Exception {
        // Trimmed so that a trailing newline in a sysfs file does not break string comparisons.
        return new String(Files.readAllBytes(Paths.get(path))).trim();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, about 5 s in all, idling the main looper
        // each time so results posted there get applied. The assert after the loop fails the test
        // if done never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static GpuFragment showGpuTab() {
        // backends are detected once per process
        GpuControl.enabledGpus = null;
        // Both the list and the count are reset, so detection starts over from the files as they
        // are now.
        GpuControl.gpuCount = 0;
        // the main screen, opened on its GPU tab as the GPU shortcut does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cpu_tabs.class).putExtra("ccc71.at.cpu_id", "gpu");
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // posted fragment work finish before the tabs are searched.
        cpu_tabs activity = Robolectric.buildActivity(cpu_tabs.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The GPU tab is found by its tag rather than its position, so the order of the tabs does
        // not matter.
        for (TabInfo info : activity.tabs)
            if (info.tag.equals("gpu"))
                return (GpuFragment) info.fragment;
        throw new AssertionError("no GPU tab");
    }

    private static FauxGpuFragment showKgslPage(GpuFragment tab) throws InterruptedException {
        // The first sub-tab is the KGSL page. Its governor drop-down has entries only once its
        // background load has finished, which is what waitFor polls for.
        FauxGpuFragment page = (FauxGpuFragment) tab.tabs.get(0).fragment;
        waitFor(() -> ((lib3c_drop_down) page.rootView.findViewById(R.id.gpu_gov)).getEntries() != null);
        return page;
    }

    @Before
    public void insideTheStandIn() {
        // Fails at once, with a hint, when /proc/mounts does not begin with the expected tmpfs
        // root, so no test runs against other files.
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        Prefs.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsAPagePerGpuWithFrequencyLoadAndGovernor() throws Exception {
        GpuFragment tab = showGpuTab();
        // One page per GPU, with KGSL first and Tegra second.
        assertEquals(2, tab.tabs.size());
        assertEquals("Faux3D", tab.tabs.get(0).title);
        assertEquals("Tegra", tab.tabs.get(1).title);
        assertEquals(View.VISIBLE, tab.tabStrip.getVisibility());

        FauxGpuFragment page = showKgslPage(tab);
        View view = page.rootView;
        assertEquals("msm-adreno-tz", ((lib3c_drop_down) view.findViewById(R.id.gpu_gov)).getSelectedEntry());
        // The widgets hold kHz: 600000 is 600 MHz and 305000 is 305 MHz.
        assertEquals(600000, ((lib3c_frequency) view.findViewById(R.id.gpu_max_freq)).getFrequency());
        assertEquals(305000, ((lib3c_frequency) view.findViewById(R.id.gpu_min_freq)).getFrequency());
        // 450 MHz within 305 to 600 MHz
        assertEquals(49, ((lib3c_usage_bar) view.findViewById(R.id.gpu_freq_bar)).percent);
        assertEquals(25, ((lib3c_usage_bar) view.findViewById(R.id.gpu_load_bar)).percent);
        page.onHidden2();
    }

    @Test
    public void choosingMaxFrequencyAndGovernorWritesThem() throws Exception {
        FauxGpuFragment page = showKgslPage(showGpuTab());
        lib3c_drop_down governor = page.rootView.findViewById(R.id.gpu_gov);
        lib3c_frequency max = page.rootView.findViewById(R.id.gpu_max_freq);
        // The governor file is read back with no wait, so this choice must write it before
        // onEntryChosen returns.
        governor.onEntryChosen(governor.getEntryIndex("performance"));
        assertEquals("performance", read(KGSL + "governor"));
        // Entry 3 is 510 MHz. The widget shows it in kHz (510000), while the file holds Hz
        // (510000000), a factor of 1000 apart.
        max.onEntryChosen(3);
        // The file is read only after the widget shows the new value.
        waitFor(() -> max.getFrequency() == 510000);
        assertEquals("510000000", read(KGSL + "max_freq"));
        page.onHidden2();
    }

    @Test
    public void applyingOnBootWritesTheGpuBootScriptAndTurningItOffRemovesIt() throws Exception {
        GpuFragment tab = showGpuTab();
        // The test waits for hasThreeStates before pressing, because the expected cycle of
        // bootState (1, then 2, then back to 0) depends on it.
        waitFor(() -> tab.hasThreeStates);
        File script = new File(ConfigBase.getScriptDir(), "99_at_gpu");
        // off, on, init.d script
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
        waitFor(() -> tab.bootState == 1);
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
        waitFor(() -> tab.bootState == 2);
        String content = read(script.getPath());
        // The script must echo the current max_freq value back into the same file.
        assertTrue(content, content.contains("echo " + read(KGSL + "max_freq") + " > " + KGSL + "max_freq"));
        assertTrue(content, content.contains("/sys/kernel/tegra_gpu/gpu_cap_rate"));
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
        // The test waits until the state is 0 and the script file is also gone.
        waitFor(() -> tab.bootState == 0 && !script.exists());
        // the app leaves /system read-only, as it found it on a device; the stand-in's is given
        // back writable for the other tests
        assertTrue(lib3c.remount(script.getPath(), true));
    }

    @Test
    public void aGpuLimitIsWrittenAndReadBackAsSet() throws Exception {
        // a profile's Tegra cap, stored in the file's units, reads back as the page's 852 MHz
        GpuReader tegra = new GpuReader();
        // 852000 kHz goes through formatSetting and then parseSetting, and the first element of
        // the parsed array must come back equal.
        assertEquals(Integer.valueOf(852000), tegra.parseSetting(tegra.formatSetting("", 852000, 0))[0]);

        // the AGNI index file, made for this test: the boot script writes back the table index
        String index = "/sys/devices/system/cpu/cpu0/cpufreq/gpu_max_freq_idx";
        // "1" is written with no newline, and buildScript must echo exactly that value.
        Files.write(Paths.get(index), "1".getBytes());
        try {
            assertEquals("echo 1 > " + index, new GpuMaxFreqController().buildScript());
        } finally {
            // Deleting in finally keeps a failed assertion from leaving the index file behind for
            // later tests.
            assertTrue(new File(index).delete());
        }
    }

    @Test
    public void withoutGpuFilesTheTabSaysNothingIsAvailable() throws Exception {
        File kgsl = new File("/sys/class/kgsl"), tegra = new File("/sys/kernel/tegra_gpu");
        File kgslAway = new File("/sys/class/kgsl.away"), tegraAway = new File("/sys/kernel/tegra_gpu.away");
        // With both GPU directories renamed away, detection finds nothing; finally renames them
        // back.
        assertTrue(kgsl.renameTo(kgslAway) && tegra.renameTo(tegraAway));
        try {
            GpuFragment tab = showGpuTab();
            assertEquals(0, tab.tabs.size());
            assertEquals(View.VISIBLE, tab.rootView.findViewById(R.id.gpu_not_available).getVisibility());
        } finally {
            assertTrue(kgslAway.renameTo(kgsl) && tegraAway.renameTo(tegra));
            // The cache is cleared again after the folders are restored, so a later test does not
            // reuse this empty result.
            GpuControl.enabledGpus = null;
            GpuControl.gpuCount = 0;
        }
    }
}
