package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URISyntaxException;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.core.BackgroundWork;
import app.core.NotificationTimer;
import app.core.ShortcutChecker;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.app.cpu_manager.activities.cpu_tabs;
import lib3c.lib3c;
import lib3c.notifications.lib3c_notification_service;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

/**
 * An installed icon pack gets the values of its notification from the notification service, with
 * the shortcut picked for it on the packs screen; a new shortcut cancels its notification first.
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_notification_packsTest {
    private static final String PACK = "ccc71.pack.cpu.bars";

    private static void install(String packageName, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        ActivityInfo preferences = new ActivityInfo();
        preferences.name = activity;
        preferences.packageName = packageName;
        preferences.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{preferences};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The broadcasts to the pack's receiver, as soon as there is one whose intent matches. */
    private static List<Intent> packBroadcasts(Predicate<Intent> matches) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(intent -> intent.getComponent() != null && PACK.equals(intent.getComponent().getPackageName())
                            && (PACK + ".pmw_notification").equals(intent.getComponent().getClassName()))
                    .collect(Collectors.toList());
            if (sent.stream().anyMatch(matches))
                return sent;
            Thread.sleep(10);
        }
        throw new AssertionError("No such broadcast to the pack");
    }

    /** The screen that the pack's notification opens. */
    private static String opened(Intent broadcast) {
        try {
            return Intent.parseUri(broadcast.getStringExtra("intent"), Intent.URI_INTENT_SCHEME).getComponent().getClassName();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        NotificationTimer.stop(true);
        BackgroundWork.finish();
    }

    @Test
    public void anInstalledPackGetsTheValuesWithTheShortcutPickedForIt() throws Exception {
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        install(PACK, "ccc71.pmw.icons.pmw_preferences");
        // A settings screen the packs' button can't open is no pack.
        install("ccc71.other", "ccc71.other.icons.pmw_preferences");

        // The notification service sends the pack the CPU values, with the main screen to open.
        ServiceController<lib3c_notification_service> service = Robolectric.buildService(lib3c_notification_service.class).create().startCommand(0, 1);
        Intent values = packBroadcasts(intent -> true).get(0);
        assertEquals(1200000, values.getIntExtra("cpu_freq", 0));
        assertEquals(cpu_tabs.class.getName(), opened(values));

        // Its shortcut button needs the shortcut purchase, which an unlicensed install doesn't
        // have: the purchase is offered. The test goes on behind that check, with the settings
        // entry picked in the shortcut list as the pack's shortcut.
        lib3c_notification_packs packs = Robolectric.buildActivity(lib3c_notification_packs.class).setup().get();
        LinearLayout list = packs.findViewById(R.id.package_list);
        assertEquals(1, packs.packs.size());
        ((LinearLayout) list.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShortcutChecker);
        lib3c_shortcut_create create = Robolectric.buildActivity(lib3c_shortcut_create.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        for (int i = 0; i < create.entries.size(); i++)
            if (create.entries.get(i).targetId == 1) create.onItemClick(null, null, i, i);
        packs.onActivityResult(0, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        BackgroundWork.finish();
        service.startCommand(0, 2);

        // The pack's notification is cancelled (a broadcast without values), then opens the
        // settings.
        Predicate<Intent> opensSettings = intent -> intent.hasExtra("intent") && settings.class.getName().equals(opened(intent));
        List<Intent> sent = packBroadcasts(opensSettings);
        int cancel = 0;
        while (sent.get(cancel).hasExtra("text")) cancel++;
        assertTrue(sent.subList(0, cancel).stream().noneMatch(opensSettings));
    }
}
