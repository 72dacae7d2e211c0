package lib3c.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.core.RebootTask2;
import lib3c.lib3c;

/**
 * Profiles, boot and reboot against the device stand-in (stubs/device/run): its fake sysfs, root
 * shell and `reboot`, which records each request in /cache/reboot_requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private Context context;

    @Before
    public void insideTheStandIn() {
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        context = RuntimeEnvironment.getApplication();
    }

    private static String read(String path) throws Exception {
        return new File(path).exists() ? new String(Files.readAllBytes(Paths.get(path))).trim() : "";
    }

    /** Runs the main looper until the background work that done waits for has finished. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rebootToRecoveryReachesTheDeviceWithTheMode() throws Exception {
        new File("/cache/reboot_requests").delete();
        new RebootTask2("recovery", context, null).execute();
        waitFor(() -> {
            try { return read("/cache/reboot_requests").contains("recovery"); } catch (Exception e) { return false; }
        });
        assertEquals("1", read("/cache/recovery/boot"));
    }
}
