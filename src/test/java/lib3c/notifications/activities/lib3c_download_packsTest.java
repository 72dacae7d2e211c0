package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.core.Prefs;
import ccc71.cpu.huawei.R;

/**
 * The icon pack list screen lists the packs of a list served on loopback, sorted, legacy last,
 * and downloads a pack through PackDownloadTask to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_download_packsTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Serves the pack list on loopback and points the screen's setting at it. */
    private void serveList(String list) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/notifications_list.txt", list.replace("PORT", "" + server.getAddress().getPort()).getBytes(StandardCharsets.UTF_8));
        Prefs.load(RuntimeEnvironment.getApplication());
        Prefs.putString(lib3c_download_packs.PACKS_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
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
        // Upper-case schemes keep the loopback server's plain http (the screen turns "http:" into "https:").
        serveList("HTTP://127.0.0.1:PORT/pack.apk|HTTP://127.0.0.1:PORT/pack.png|Pack|pack.one\n");
        serve("/pack.apk", new byte[] {1, 2, 3, 4});
        java.io.ByteArrayOutputStream icon = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, icon);
        serve("/pack.png", icon.toByteArray());
        server.start();

        lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
        // Without root the pack goes to the system installer.
        lib3c.lib3c.rooted = lib3c.lib3c.isRooted = false;
        TableLayout table = activity.findViewById(R.id.package_list);
        waitFor(() -> table.getChildCount() == 2 && ((TableRow) table.getChildAt(0)).getChildAt(2).hasOnClickListeners());
        View download = ((TableRow) table.getChildAt(0)).getChildAt(2);
        download.performClick();
        // The installer answers nothing here, and the host's clock ends the wait for it at once:
        // the install counts as failed, so the row goes back to its download button.
        waitFor(() -> activity.getString(R.string.text_op_failed).equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue(new File(activity.getCacheDir(), "pack.apk").exists());
        assertEquals(View.GONE, table.getChildAt(1).getVisibility());
        assertEquals(activity.downloadClickListener, shadowOf(download).getOnClickListener());
    }

    @Test
    public void listsThePacksOfTheServedList() throws Exception {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        serveList("http://127.0.0.1/b.apk|http://127.0.0.1/b.png|Legacy - Bars|pack.bars\n"
                + "http://127.0.0.1/s.apk|http://127.0.0.1/s.png|Self|" + own + "\n"
                + "http://127.0.0.1/c.apk|http://127.0.0.1/c.png|Circles|pack.circles|3\n"
                + "no|package|Short\n");
        server.start();

        lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
        TableLayout table = activity.findViewById(R.id.package_list);
        waitFor(() -> table.getChildCount() > 0);
        // A row and its progress bar for each pack: our own package and short lines are left out.
        assertEquals(4, table.getChildCount());
        assertEquals("Circles", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Legacy - Bars", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(1)).getText().toString());
    }
}
