package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

/**
 * The status-bar notification settings of the notification screen (lib3c_notification_fragment):
 * which features have an icon, and the refresh intervals in seconds, on screen and in standby
 * (0 for none).
 */
public class NotificationPrefs {
    /**
     * The features that can have a status-bar icon, each named after the value it shows.
     */
    public static final String[] FEATURES = {"cpu_load", "cpu_freq", "cpu_temp", "gpu_load", "gpu_freq", "gpu_temp"};

    /**
     * The features turned on, each with the shortcut that a tap on it opens (the main screen
     * unless a notification shortcut is set).
     */
    public static ArrayList<ConfigEntry> getNotifications(Context context) {
        Prefs.load(context);
        int shortcut = Prefs.getNotifShortcutId(context);
        ArrayList<ConfigEntry> notifications = new ArrayList<>();
        for (String feature : FEATURES) {
            if (Prefs.getBoolean("notif_" + feature, false)) {
                ConfigEntry entry = new ConfigEntry();
                entry.name = feature;
                entry.id = Math.max(shortcut, 0);
                notifications.add(entry);
            }
        }
        return notifications;
    }

    public static boolean hasNotifications(Context context) {
        return !getNotifications(context).isEmpty();
    }

    /**
     * The service runs while any notification is on.
     */
    public static boolean isServiceNeeded(Context context) {
        return hasNotifications(context);
    }

    public static int getInterval(Context context) {
        Prefs.load(context);
        return StringUtils2.parseIntOrDefault(Prefs.getString(context.getString(R.string.PREFSKEY_NOTIF_RATE), "5"), 5);
    }

    public static int getStandbyInterval(Context context) {
        Prefs.load(context);
        return StringUtils2.parseIntOrDefault(Prefs.getString(context.getString(R.string.PREFSKEY_NOTIF_STANDBY_RATE), "0"), 0);
    }
}
