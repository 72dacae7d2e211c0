/*
 * Checks that NotificationChannels.setChannel, given a builder made for another channel ID,
 * creates both the "general" channel and the requested one at high importance. It must leave
 * "hidden" uncreated and point the builder at the requested channel. Robolectric's
 * NotificationManager keeps the created channels so they can be looked up by ID.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest
{
    @Test
    public void setChannelCreatesGeneralAndTheNamedChannel()
    {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder starts on "x", so the last assertion shows that setChannel replaces the
        // builder's channel ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "x");
        NotificationChannels.setChannel(context, builder, "installation");

        assertEquals("General", manager.getNotificationChannel("general").getName().toString());
        assertNotNull(manager.getNotificationChannel("installation"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("installation").getImportance());
        assertNull(manager.getNotificationChannel("hidden"));
        assertEquals("installation", builder.build().getChannelId());
    }
}
