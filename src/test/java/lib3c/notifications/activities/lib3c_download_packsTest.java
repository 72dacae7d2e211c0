package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;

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

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.core.Prefs;
import ccc71.cpu.huawei.R;

/** The icon pack list screen lists the packs of a list served on loopback, sorted, legacy last. */
@RunWith(RobolectricTestRunner.class)
public class lib3c_download_packsTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void listsThePacksOfTheServedList() throws Exception {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        byte[] list = ("http://127.0.0.1/b.apk|http://127.0.0.1/b.png|Legacy - Bars|pack.bars\n"
                + "http://127.0.0.1/s.apk|http://127.0.0.1/s.png|Self|" + own + "\n"
                + "http://127.0.0.1/c.apk|http://127.0.0.1/c.png|Circles|pack.circles|3\n"
                + "no|package|Short\n").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/notifications_list.txt", exchange -> {
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        server.start();
        Prefs.load(RuntimeEnvironment.getApplication());
        Prefs.putString(lib3c_download_packs.PACKS_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());

        lib3c_download_packs activity = Robolectric.buildActivity(lib3c_download_packs.class).setup().get();
        TableLayout table = activity.findViewById(R.id.package_list);
        for (int i = 0; i < 500 && table.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A row and its progress bar for each pack: our own package and short lines are left out.
        assertEquals(4, table.getChildCount());
        assertEquals("Circles", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Legacy - Bars", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(1)).getText().toString());
    }
}
