package app.core;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications.
 */
public class NotificationChecks {
    /**
     * True when the app's notifications are on and the channel key, where it exists, is not
     * blocked.
     */
    public static boolean isAllowed(Context context, String key) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        NotificationChannelCompat channel = manager.getNotificationChannelCompat(key);
        return manager.areNotificationsEnabled() && (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
    }
}
