/*
 * Runs the PathFiles, RootUtils and ShellCommand helpers against the CPU sysfs tree of the device
 * environment: reading a value, listing a folder, a root chmod and write, script exit codes,
 * timeouts and reads of a missing CPU. The @Before check on /proc/mounts stops every test when
 * those files are not there.
 */
package lib3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.core.FileItem2;
import app.core.PathFiles;
import app.core.ShellCommand;

/**
 * The root and file facade against the device stand-in (stubs/device/run).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAccessTest {
    /**
     * Ends in a slash, so each test builds its paths by appending to it directly.
     */
    private static final String CPU = "/sys/devices/system/cpu/";

    @Before
    public void insideTheStandIn() {
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
    }

    @Test
    public void readsACpuValueOfTheDevice() {
        assertEquals(1200000, PathFiles.readInt(CPU + "cpu1/cpufreq/scaling_cur_freq"));
    }

    @Test
    public void listsAFolderWithItsFilesAndFolders() {
        FileItem2[] items = PathFiles.fromPath(CPU + "cpu0/cpufreq").listFiles(null);
        Map<String, Boolean> folders = new HashMap<>();
        for (FileItem2 item : items) folders.put(item.getName(), item.isDirectory());
        // The cpu0/cpufreq folder here holds 10 entries; the map keeps whether each name is a
        // folder, so a file and a folder can each be checked by name.
        assertEquals(10, items.length);
        assertEquals(false, folders.get("scaling_governor"));
        assertEquals(true, folders.get("stats"));
        // The parent of stats is the cpufreq folder, and its path has no trailing slash.
        assertEquals(CPU + "cpu0/cpufreq", PathFiles.fromPath(CPU + "cpu0/cpufreq/stats").getParentItem().getPath());
    }

    @Test
    public void writesACpuValueAsRoot() throws Exception {
        String path = CPU + "cpu2/cpufreq/scaling_max_freq";
        assertTrue(lib3c.rooted);
        // The file is made read-only with mode 444 before the write. It is then read back both
        // directly, which keeps the newline, and through readLine, which drops it.
        assertTrue(RootUtils.chmod(true, false, "444", path));
        assertTrue(RootUtils.writeValue("600000", path, false));
        assertEquals("600000\n", new String(Files.readAllBytes(Paths.get(path))));
        assertEquals("600000", RootUtils.readLine(true, path));
    }

    @Test
    public void runsARootScript() {
        ShellCommand command = new ShellCommand("echo hi; id -u; (exit 3)", true);
        // The script's exit code is that of its last command, the (exit 3) subshell. The output
        // keeps one entry per line, and id -u printing 0 shows the script ran as root.
        assertEquals(3, command.runWithTimeout(15000));
        assertEquals(Arrays.asList("hi", "0"), command.output);
    }

    @Test
    public void aScriptPastItsTimeLimitEndsAndTheNextOneRuns() {
        // run returns -1 when the 300 ms limit passes before sleep 5 ends. The next command must
        // still run and exit with 0, so the shell can still be used after a timeout.
        assertEquals(-1, new ShellCommand("sleep 5", true).run(300));
        ShellCommand next = new ShellCommand("echo next", true);
        assertEquals(0, next.run(15000));
        assertEquals(Arrays.asList("next"), next.output);
    }

    @Test
    public void failedReadsAndWritesReportIt() {
        // cpu9 does not exist here, so the read must return null and the write false rather than
        // throw.
        assertNull(RootUtils.readLine(true, CPU + "cpu9/online"));
        assertTrue(!RootUtils.writeValue("1", CPU + "cpu9/online", false));
    }
}
