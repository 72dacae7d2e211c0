package lib3c.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.BackgroundWork;
import app.core.DatabaseManager;
import app.core.FormatUtils;
import app.core.NotificationTimer;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.features.resources.feature_icons_notification;
import lib3c.features.resources.service;
import lib3c.lib3c;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.service.screen.lib3c_screen_receiver;

/**
 * A status-bar notification turned on in the notification settings runs the service, whose timer
 * posts the feature's icon with the device's current values and updates it; turned off, the
 * icon goes and the service stops.
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_notification_serviceTest {
    private static final String FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /** A fresh start: the databases earlier tests left open are opened again from this test's files. */
    public static void restart() throws Exception {
        NotificationTimer.stop(true);
        BackgroundWork.finish();
        if (Prefs.store != null) Prefs.store.close();
        for (SQLiteDatabase db : DatabaseManager.databases.values()) db.close();
        DatabaseManager.databases.clear();
        DatabaseManager.lockCounts.clear();
        Prefs.store = null;
        Prefs.load(RuntimeEnvironment.getApplication());
        feature_icons_notification.notificationManager = null;
        feature_icons_notification.lastUpdates.clear();
        service.notification = null;
        screenReceiverAfresh();
    }

    /**
     * Screen on, and nothing listening to it: a receiver that a test registered stays in its
     * application, and the timers that the screen going off let go of still listen.
     */
    static void screenReceiverAfresh() throws ReflectiveOperationException {
        lib3c_screen_receiver.listeners.clear();
        lib3c_screen_receiver.callbacks.clear();
        Field registered = lib3c_screen_receiver.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(null, null);
        lib3c_screen_receiver.screenOn = true;
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 500 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    private static void writeFrequency(int frequency) throws Exception {
        for (String file : new String[]{"scaling_cur_freq", "cpuinfo_cur_freq"})
            try (FileWriter out = new FileWriter(FREQ + file)) {
                out.write(frequency + "\n");
            }
    }

    @Before
    public void setUp() throws Exception {
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        restart();
    }

    @After
    public void tearDown() throws Exception {
        NotificationTimer.stop(true);
        BackgroundWork.finish();
        screenReceiverAfresh();
        writeFrequency(1200000);
    }

    @Test
    public void aNotificationTurnedOnIsPostedAndUpdatedByTheServiceUntilTurnedOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = "cpu_load".hashCode();

        settings activity = Robolectric.buildActivity(settings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container)).findPreference("notif_header").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lib3c_notification_fragment screen = (lib3c_notification_fragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);

        // On: the service is started, with its boot receiver enabled.
        screen.findPreference("notif_cpu_load").performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null);
        ComponentName receiver = new ComponentName(context, lib3c_notification_receiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
        ServiceController<lib3c_notification_service> service = Robolectric.buildService(lib3c_notification_service.class, started[0]).create();
        assertEquals(Service.START_STICKY, service.get().onStartCommand(started[0], 0, 1));

        // The timer's first run posts the icon with the device's values.
        waitUntil(() -> shadowOf(manager).getNotification(id) != null);
        Notification first = shadowOf(manager).getNotification(id);
        assertTrue(first.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("CPU @ " + FormatUtils.formatFrequency(1200000)));

        // Its next run, one interval later, shows the new values.
        writeFrequency(1500000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("CPU @ " + FormatUtils.formatFrequency(1500000)));

        // Off: the service, started again, stops its timer and itself.
        screen.findPreference("notif_cpu_load").performClick();
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(started[0], 0, 2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Its timer posts nothing more.
        BackgroundWork.finish();
        Notification last = shadowOf(manager).getNotification(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        BackgroundWork.finish();
        assertSame(last, shadowOf(manager).getNotification(id));
    }

    @Test
    public void theScreenGoingOffPausesTheUpdatesUnlessAStandbyRateIsSet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = "cpu_freq".hashCode();
        Prefs.putBoolean("notif_cpu_freq", true);
        ServiceController<lib3c_notification_service> service = Robolectric.buildService(lib3c_notification_service.class).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(manager).getNotification(id) != null);

        // Off, with no standby rate: nothing is updated any more.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        BackgroundWork.finish();
        Notification last = shadowOf(manager).getNotification(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        BackgroundWork.finish();
        assertSame(last, shadowOf(manager).getNotification(id));

        // On again: the updates go on.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitUntil(() -> shadowOf(manager).getNotification(id) != last);

        // With a standby rate, the screen going off only slows them down to it.
        Prefs.putString(context.getString(R.string.PREFSKEY_NOTIF_STANDBY_RATE), "30");
        service.startCommand(0, 2);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        BackgroundWork.finish();
        assertEquals(30000, NotificationTimer.instance.intervalMillis);
    }
}
