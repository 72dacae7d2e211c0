/*
 * Creates or refreshes Android notification channels and points notification builders at them. The
 * general channel is always set up, plus at most one of the hidden, recording or installation
 * channels when its id is requested. Each channel is fetched first so that an existing one gets
 * its current localized name and description before it is registered again.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import ccc71.cpu.huawei.R;

public class NotificationChannels
{
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannels(Context context, NotificationManager notificationManager, String channel)
    {
        // Fetching the existing channel lets a locale change update its name and description
        // instead of keeping the old text.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("general");
        if (null == notificationChannel)
        {
            notificationChannel = new NotificationChannel("general", context.getString(R.string.notification_channel_general_title), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
        }
        else
        {
            notificationChannel.setName(context.getString(R.string.notification_channel_general_title));
            notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
        }
        notificationChannel.enableVibration(false);
        // Vibration is turned off and the pattern cleared on every call, even on a channel that
        // already exists.
        notificationChannel.setVibrationPattern(null);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);

        if (channel.equals("hidden"))
        {
            notificationChannel = notificationManager.getNotificationChannel("hidden");
            if (null == notificationChannel)
            {
                notificationChannel = new NotificationChannel("hidden", context.getString(R.string.notification_channel_hidden_title), NotificationManager.IMPORTANCE_MIN);
                // The hidden channel reuses the general description text and has only its own
                // title.
                notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
            }
            else
            {
                notificationChannel.setName(context.getString(R.string.notification_channel_hidden_title));
                notificationChannel.setDescription(context.getString(R.string.notification_channel_general));
            }
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (channel.equals("recording"))
        {
            notificationChannel = notificationManager.getNotificationChannel("recording");
            if (null == notificationChannel)
            {
                // Recording uses minimum importance so its notifications stay out of the way.
                notificationChannel = new NotificationChannel("recording", context.getString(R.string.notification_channel_record_title), NotificationManager.IMPORTANCE_MIN);
                notificationChannel.setDescription(context.getString(R.string.notification_channel_record));
            }
            else
            {
                notificationChannel.setName(context.getString(R.string.notification_channel_record_title));
                notificationChannel.setDescription(context.getString(R.string.notification_channel_record));
            }
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (channel.equals("installation"))
        {
            notificationChannel = notificationManager.getNotificationChannel("installation");
            if (null == notificationChannel)
            {
                // High importance is passed only when the channel is new; unlike the other
                // branches there is no setImportance call for an existing channel.
                notificationChannel = new NotificationChannel("installation", context.getString(R.string.notification_channel_installation_title), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(context.getString(R.string.notification_channel_installation));
            }
            else
            {
                notificationChannel.setName(context.getString(R.string.notification_channel_installation_title));
                notificationChannel.setDescription(context.getString(R.string.notification_channel_installation));
            }
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Before API 26 it does nothing, so the builder keeps no channel or group.
     */
    public static void setChannel(Context context, NotificationCompat.Builder notificationBuilder, String chanId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                // The channel is created before the builder uses its id, so the notification does
                // not refer to a channel that does not exist yet.
                createChannels(context, notificationManager, chanId);
            }

            if (notificationBuilder != null)
            {
                // Even without a NotificationManager the builder still gets the channel id.
                notificationBuilder.setChannelId(chanId);
                // The channel id also serves as the group key, so notifications on one channel are
                // grouped together.
                notificationBuilder.setGroup(chanId);
            }
        }
    }
}
