/*
 * Opens the notification settings page from the settings header, gives the shortcut row a shortcut
 * through the shortcut list, then clicks the row again to take it away. Along the way it checks
 * the stored shortcut id, the row title and the ongoing notification of the shortcut service. The
 * order matters: the request intent taken from the activity is used both to build the shortcut
 * list and to hand its answer back, and the started service is taken from the activity's queue
 * before the service is built from it.
 */
package lib3c.notifications.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.core.BackgroundWork;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

@RunWith(RobolectricTestRunner.class)
public class lib3c_notification_fragmentTest {
    @Test
    public void theShortcutRowSetsTheNotificationShortcutAndRemovesIt() throws Exception {
        settings activity = Robolectric.buildActivity(settings.class).setup().get();
        // Setup commits the first preference fragment through the main looper, so it is idled
        // before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container)).findPreference("notif_header").performClick();
        // The header click swaps the fragment in the same container; idling lets that transaction
        // run so the lookup below finds lib3c_notification_fragment.
        shadowOf(Looper.getMainLooper()).idle();
        lib3c_notification_fragment screen = (lib3c_notification_fragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        Preference row = screen.findPreference(activity.getString(R.string.PREFSKEY_NOTIF_SHORTCUT));

        // No shortcut yet: the row opens the shortcut list, where the settings entry is picked.
        row.performClick();
        // The same intent is passed to receiveResult later, so the activity can match the answer
        // to this request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("ccc71.at.get.notif.shortcut", request.getAction());
        lib3c_shortcut_create create = Robolectric.buildActivity(lib3c_shortcut_create.class, request).setup().get();
        for (int i = 0; i < create.entries.size(); i++)
            if (create.entries.get(i).targetId == 1) create.onItemClick(null, null, i, i);
        // Robolectric does not deliver results between activities by itself; the shortcut list's
        // result intent is handed to the settings activity here.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // The picked entry's targetId of 1 is what ends up stored as the notification shortcut id.
        assertEquals(1, Prefs.getNotifShortcutId(activity));
        assertEquals(activity.getString(R.string.menu_settings), row.getTitle().toString());

        // The shortcut service posts its ongoing notification, which opens the settings.
        Intent started = shadowOf(activity).getNextStartedService();
        // The service is built from the intent the fragment started, so it sees the same extras,
        // and it runs with start id 1.
        ServiceController<lib3c_shortcut_service> service = Robolectric.buildService(lib3c_shortcut_service.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The ongoing flag is one bit of flags, so it is tested with a mask rather than equality.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(settings.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clicked again, the row removes the shortcut and the service is stopped.
        row.performClick();
        // The removal ends in background work that posts back to the main thread; finishing it and
        // then idling runs both parts before the checks.
        BackgroundWork.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // -1 is the stored id once no shortcut is set.
        assertEquals(-1, Prefs.getNotifShortcutId(activity));
        assertEquals(activity.getString(R.string.prefs_shortcut_notif), row.getTitle().toString());
        assertEquals(lib3c_shortcut_service.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }
}
