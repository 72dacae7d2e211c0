/*
 * Reads the app's package info and drives each declared activity, service and receiver through its
 * lifecycle or onReceive. Each gets an Intent built from its component name plus the first action
 * of its first intent filter. Failures are collected as "class: throwable" strings rather than
 * stopping at the first one. The final comparison with the empty string prints every broken
 * component in a single run.
 */
package lib3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Every activity, service and receiver of the manifest starts, each with its own intent filter's
 * action, and finds the resources it uses (run through stubs/device/run: they read the device).
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestComponentsTest {
    @Test
    @SuppressWarnings("unchecked")
    public void everyComponentStarts() throws Exception {
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Without these three flags the activities, services and receivers arrays of the
        // PackageInfo would not be filled in.
        PackageInfo info = pm.getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        List<String> failures = new ArrayList<>();
        for (ComponentInfo c : info.activities) {
            try {
                Intent intent = intentFor(c, shadowOf(pm).getIntentFiltersForActivity(name(c)));
                // setup runs create, start and resume. Draining the looper inside the try makes
                // exceptions from posted work count against this component.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(c.name), intent).setup().pause().stop().destroy();
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                failures.add(c.name + ": " + t);
            }
        }
        for (ComponentInfo c : info.services) {
            try {
                Intent intent = intentFor(c, shadowOf(pm).getIntentFiltersForService(name(c)));
                // startCommand is passed flags 0 and start id 1, so onStartCommand runs once
                // between create and destroy.
                Robolectric.buildService((Class<? extends Service>) Class.forName(c.name), intent).create().startCommand(0, 1).destroy();
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                failures.add(c.name + ": " + t);
            }
        }
        for (ComponentInfo c : info.receivers) {
            try {
                // The receiver is built through its no-argument constructor and called directly,
                // so it gets the filter action but no extras.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(c.name).newInstance();
                receiver.onReceive(app, intentFor(c, shadowOf(pm).getIntentFiltersForReceiver(name(c))));
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                failures.add(c.name + ": " + t);
            }
        }
        assertEquals("", String.join("\n", failures));
    }

    private static ComponentName name(ComponentInfo c) {
        return new ComponentName(c.packageName, c.name);
    }

    /**
     * Only the first filter's first action is used. A component without filters or actions gets an
     * Intent that carries only its component name.
     */
    private static Intent intentFor(ComponentInfo c, List<IntentFilter> filters) {
        Intent intent = new Intent().setComponent(name(c));
        if (!filters.isEmpty() && filters.get(0).countActions() > 0) {
            intent.setAction(filters.get(0).getAction(0));
        }
        return intent;
    }
}
