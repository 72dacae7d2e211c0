package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The CPU readings and settings against the device stand-in (stubs/device/run): four cores in two
 * clusters, cpu0-1 up to 1.8 GHz and cpu2-3 up to 2.2 GHz.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuManagerTest {
    private static final String CPU = "/sys/devices/system/cpu/";

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path))).trim();
    }

    @Before
    public void loadPrefs() {
        Prefs.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsEachCoreFrequencyLoadAndTheTemperature() {
        CpuManager cpu = new CpuManager(RuntimeEnvironment.getApplication());
        assertEquals(4, cpu.getMaxCpuCount());
        assertEquals(2, cpu.getFrequencyDomainCount());
        assertEquals(1200000, cpu.readCpuFileValue(1));
        assertEquals(1600000, cpu.readCpuFileValue(2));
        // 1.6 GHz within cpu2's 0.4 to 2.2 GHz
        assertEquals(66, cpu.getLoadPercent(cpu.readCpuFileValue(2), cpu.getFrequencyTable(2)));
        // 45000 millidegrees, in tenths of a degree
        assertEquals(450, cpu.readTemperature());
    }

    @Test
    public void setsGovernorAndFrequenciesOfAClusterAndTakesACoreOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CpuManager cpu = new CpuManager(context);
        cpu.setGovernor(context, 2, "powersave");
        cpu.setCpuMaxFrequency(2, 1600000);
        cpu.setCpuMinFrequency(2, 800000);
        assertEquals("powersave", read(CPU + "cpu2/cpufreq/scaling_governor"));
        assertEquals("1600000", read(CPU + "cpu2/cpufreq/scaling_max_freq"));
        assertEquals("800000", read(CPU + "cpu2/cpufreq/scaling_min_freq"));

        cpu.setCpuOnline(3, false);
        assertEquals("0", read(CPU + "cpu3/online"));
        assertFalse(cpu.getOnlineCpus().contains(3));
        cpu.setCpuOnline(3, true);
        assertTrue(cpu.getOnlineCpus().contains(3));
    }

    @Test
    public void writesTheBootScriptIntoTheScriptFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Profile profile = new Profile(null);
        profile.cpu_governor = "ondemand";
        profile.cpu_max_frequency = 1200000;
        assertTrue(new CpuManager(context).applyCpuSettings(context, profile));
        String script = read(ConfigBase.getScriptDir() + "99_at_01_cpu");
        assertTrue(script.contains("echo \"ondemand\" > " + CPU + "cpu3/cpufreq/scaling_governor"));
        assertTrue(script.contains("echo \"1200000\" > " + CPU + "cpu0/cpufreq/scaling_max_freq"));
        assertFalse(new File(context.getApplicationInfo().dataDir, "at_cpu_script.tmp").exists());
    }
}
