package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.core.Prefs;
import ccc71.cpu.huawei.R;
import packserver.PackServer;

/**
 * The icon pack list screen lists the packs of the pack server stand-in (stubs/packserver), sorted,
 * legacy last, and downloads a pack through PackDownloadTask to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_download_packsTest {
    private PackServer server;

    /** Serves the stand-in's packs and points the screen's setting at it. */
    @Before
    public void serve() throws Exception {
        server = new PackServer(new File("stubs/packserver/packs"), 0);
        Prefs.load(RuntimeEnvironment.getApplication());
        Prefs.putString(lib3c_download_packs.PACKS_SERVER, server.address);
    }

    @After
    public void stop() {
        server.server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadingAPackHandsItToTheInstaller() throws Exception {
        lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
        // Without root the pack goes to the system installer.
        lib3c.lib3c.rooted = lib3c.lib3c.isRooted = false;
        TableLayout table = activity.findViewById(R.id.package_list);
        waitFor(() -> table.getChildCount() == 4 && ((TableRow) table.getChildAt(0)).getChildAt(2).hasOnClickListeners());
        View download = ((TableRow) table.getChildAt(0)).getChildAt(2);
        download.performClick();
        // The installer answers nothing here, and the host's clock ends the wait for it at once:
        // the install counts as failed, so the row goes back to its download button.
        waitFor(() -> activity.getString(R.string.text_op_failed).equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue(new File(activity.getCacheDir(), "c.apk").exists());
        assertEquals(View.GONE, table.getChildAt(1).getVisibility());
        assertEquals(activity.downloadClickListener, shadowOf(download).getOnClickListener());
    }

    @Test
    public void listsThePacksOfTheServedList() throws Exception {
        lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
        TableLayout table = activity.findViewById(R.id.package_list);
        waitFor(() -> table.getChildCount() > 0);
        // A row and its progress bar for each pack: our own package and short lines are left out.
        assertEquals(4, table.getChildCount());
        assertEquals("Circles", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Legacy - Bars", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(1)).getText().toString());
    }
}
