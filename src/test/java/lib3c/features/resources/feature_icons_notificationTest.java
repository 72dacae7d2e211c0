/*
 * Tests how feature_icons_notification picks a notification channel from a sample and its two
 * triggers. receiver builds a subclass whose prepareData takes the sample from the intent's
 * "value" extra, while its other hooks return fixed values. post clears all notifications, sends
 * one broadcast, and waits on BackgroundWork until the notification appears. That notification's
 * id is the hash code of config.feature, and post returns its channel id, or null if none was
 * posted.
 */
package lib3c.features.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import app.core.BackgroundWork;
import lib3c.features.resources.data.icons_notification_data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class feature_icons_notificationTest {
    /** A receiver whose current sample is the intent's "value" extra. */
    private static feature_icons_notification receiver() {
        return new feature_icons_notification() {
            @Override
            public void prepareData(Context context, Intent intent, icons_notification_data icon_data, boolean background) {
                // The only hook with any effect: the sample is the "value" extra, or 0 when it is
                // absent.
                current.first = intent.getIntExtra("value", 0);
            }

            @Override
            public int computeLevel(Context context, int sample, boolean min) {
                return 0;
            }

            @Override
            public int getSampleCount(Context context) {
                return 0;
            }

            @Override
            public String formatValue(Context context, int value) {
                return String.valueOf(value);
            }

            @Override
            public int getIconState(Context context) {
                return 0;
            }

            @Override
            public int getIconResource(Context context, int state, boolean light) {
                return 0;
            }
        };
    }

    /** Sends one sample and returns the channel of the notification it posts. */
    private static String post(feature_icons_notification receiver, int value) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Cancelling first ensures that the notification found by id below comes from this
        // broadcast.
        manager.cancelAll();
        // An empty title and a MAIN intent, given as a URI string, are what the receiver reads
        // besides the value.
        receiver.onReceive(context, new Intent().putExtra("title", "").putExtra("value", value)
                .putExtra("intent", new Intent(Intent.ACTION_MAIN).toUri(0)));
        int id = receiver.config.feature.hashCode();
        // Drains background work until the notification is posted; if it never is, the lookup
        // below yields null.
        BackgroundWork.finishUntil(() -> shadowOf(manager).getNotification(id) != null);
        Notification posted = shadowOf(manager).getNotification(id);
        return posted == null ? null : posted.getChannelId();
    }

    @Test
    public void aBroadcastWithoutAnIntentLoadsNoSettings() {
        Context context = RuntimeEnvironment.getApplication();
        feature_icons_notification receiver = receiver();
        receiver.onReceive(context, null);
        // With a null intent the receiver leaves config null.
        assertNull(receiver.config);
    }

    @Test
    public void samplesOverTheTriggersPostOnTheAlertChannels() throws Exception {
        // The manager is held in a static field, so it is cleared before this test.
        feature_icons_notification.notificationManager = null;
        feature_icons_notification receiver = receiver();
        receiver.config = new icons_notification_data();
        receiver.config.feature = "cpu_load";
        receiver.config.trigger1 = 50;
        receiver.config.trigger2 = 90;
        // 60 is over trigger1 (50) but not over trigger2 (90), giving the first alert channel; 95
        // is over both and gives the second.
        assertEquals("3C-Alert-0", post(receiver, 60));
        assertEquals("3C-Alert-1", post(receiver, 95));

        // Triggers of 0 are off: any sample posts on the ordinary channel.
        receiver.config.trigger1 = 0;
        receiver.config.trigger2 = 0;
        assertEquals("3C-Icons", post(receiver, 95));
    }
}
