package lib3c.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.NotificationPrefs;
import app.core.StringUtils2;

/**
 * Starts the notification service again after a boot or an update of the app while a
 * notification is on; lib3c_notification_service.refreshServiceState enables it only then.
 */
public class lib3c_notification_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NotificationPrefs.isServiceNeeded(context))
            StringUtils2.startService(context, new Intent(context, lib3c_notification_service.class));
    }
}
