package lib3c.features.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import app.core.BackgroundWork;
import app.core.ConfigEntry;
import app.core.GraphHistoryStore;
import app.core.IntPair;
import app.core.NotificationCanceller;
import app.core.NotificationDataDao;
import app.core.NotificationPrefs;
import app.core.Prefs;
import app.core.StatusNotifyTask;
import ccc71.cpu.huawei.R;
import lib3c.features.resources.data.icons_notification_data;
import lib3c.notifications.lib3c_notification_serviceTest;

/**
 * A feature's graph icon settings are saved when its screen is left, and its status-bar
 * notification then draws the feature's stored history with them.
 */
@RunWith(RobolectricTestRunner.class)
public class feature_icons_preferencesTest {
    @Before
    public void setUp() throws Exception {
        lib3c_notification_serviceTest.restart();
    }

    @After
    public void tearDown() throws InterruptedException {
        BackgroundWork.finish();
    }

    @Test
    public void savedGraphSettingsDrawTheStoredHistoryInTheNotification() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        GraphHistoryStore history = new GraphHistoryStore(context, "cpu_temp");
        for (int value : new int[]{40, 55, 70, 45})
            history.addSample(value, 0);
        history.close();

        Intent open = new Intent(context, feature_icons_preferences.class).putExtra("feature", "cpu_temp");
        ActivityController<feature_icons_preferences> controller = Robolectric.buildActivity(feature_icons_preferences.class, open).setup();
        feature_icons_preferences screen = controller.get();
        ((CheckBox) screen.findViewById(R.id.cb_enable_graphics)).performClick();
        ((CheckBox) screen.findViewById(R.id.cb_enable_legend)).performClick();
        ((SeekBar) screen.findViewById(R.id.sb_width)).setProgress(3);
        controller.pause().stop().destroy();

        NotificationDataDao dao = new NotificationDataDao(context);
        icons_notification_data saved = dao.getNotificationData("cpu_temp");
        dao.close();
        assertTrue(saved.custom && saved.legend);
        assertEquals(4, saved.strokes);

        // The timer's task sends the feature's current value to its receiver.
        Prefs.putBoolean("notif_cpu_temp", true);
        new StatusNotifyTask(new NotificationCanceller(), NotificationPrefs.getNotifications(context), context, 5000).execute();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && shadowOf(manager).getNotification("cpu_temp".hashCode()) == null; i++) {
            BackgroundWork.finish();
            Thread.sleep(10);
        }
        Notification notification = shadowOf(manager).getNotification("cpu_temp".hashCode());

        receiver icon = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (wrapper.broadcastReceiver instanceof receiver) icon = (receiver) wrapper.broadcastReceiver;
        List<Integer> drawn = new ArrayList<>();
        for (IntPair sample : icon.samples) drawn.add(sample.first);
        // The stored samples, then the one just read, which is kept with them.
        assertEquals(List.of(40, 55, 70, 45, icon.current.first), drawn);
        Cursor stored = new GraphHistoryStore(context, "cpu_temp").getDatabase().query("gfx_cpu_temp", null, null, null, null, null, null);
        assertEquals(5, stored.getCount());
        stored.close();

        // The legend gives the stored history's highest value.
        FrameLayout parent = new FrameLayout(context);
        TextView max = notification.contentView.apply(context, parent).findViewById(R.id.text_max);
        assertEquals(Prefs.formatTemperature(context, 70), max.getText().toString());
    }

    @Test
    public void aPersistentIconIsShownByTheForegroundServiceUntilCancelled() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<feature_icons_preferences> controller = Robolectric.buildActivity(feature_icons_preferences.class,
                new Intent(context, feature_icons_preferences.class).putExtra("feature", "gpu_load")).setup();
        ((CheckBox) controller.get().findViewById(R.id.cb_make_persistent)).performClick();
        controller.pause().stop().destroy();

        Prefs.putBoolean("notif_gpu_load", true);
        ArrayList<ConfigEntry> notifications = NotificationPrefs.getNotifications(context);
        new StatusNotifyTask(new NotificationCanceller(), notifications, context, 5000).execute();
        Intent[] started = new Intent[1];
        for (int i = 0; i < 500 && (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) == null; i++) {
            BackgroundWork.finish();
            Thread.sleep(10);
        }
        assertEquals(service.class.getName(), started[0].getComponent().getClassName());
        ServiceController<service> foreground = Robolectric.buildService(service.class, started[0]).create().startCommand(0, 1);
        assertSame(service.notification, shadowOf(foreground.get()).getLastForegroundNotification());

        // Cancelled as when its notification is turned off: the service goes.
        new NotificationCanceller().cancelNotifications(context, notifications);
        for (int i = 0; i < 500 && service.notification != null; i++) {
            BackgroundWork.finish();
            Thread.sleep(10);
        }
        assertEquals(service.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
