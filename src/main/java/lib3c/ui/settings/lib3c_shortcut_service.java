package lib3c.ui.settings;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.core.DrawerHelper;
import app.core.GpuItem;
import app.core.Navigation;
import app.core.NotificationChannels;
import app.core.Prefs;
import app.core.StringUtils2;

/**
 * Keeps the notification shortcut (Prefs.getNotifShortcutId) in the status bar: a notification that
 * opens the shortcut's screen. It stops when no shortcut is set.
 */
public class lib3c_shortcut_service extends Service {
    private static final int NOTIFICATION_ID = 5;

    /**
     * Starts or stops the service for the shortcut now set.
     */
    public static void refresh(Context context) {
        Intent intent = new Intent(context, lib3c_shortcut_service.class);
        if (Prefs.getNotifShortcutId(context) == -1)
            context.stopService(intent);
        else
            StringUtils2.startService(context, intent);
    }

    public static void refreshShortcuts(Context context) {
        refresh(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GpuItem item = Navigation.find(Prefs.getNotifShortcutId(this));
        // No shortcut set is -1, which is also the id of the catalogue's separator heading.
        if (item == null || (item.activityClass == null && item.name == null)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationChannels.createChannels(this, (NotificationManager) getSystemService(NOTIFICATION_SERVICE), "hidden");
        Intent open = Navigation.getIntent(this, item).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "hidden")
                .setSmallIcon(item.icon != 0 ? item.icon : android.R.drawable.ic_menu_preferences)
                .setContentTitle(DrawerHelper.getLabel(this, item))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, item.targetId, open, PendingIntent.FLAG_IMMUTABLE));
        startForeground(NOTIFICATION_ID, builder.build());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
