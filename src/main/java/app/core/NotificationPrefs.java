package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.notifications.activities.lib3c_notification_packs;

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
     * Followed by a pack's package, the key of the shortcut its notification opens.
     */
    public static final String PACK_SHORTCUT = "notif_pack_shortcut_";

    /**
     * The features turned on, then the installed icon packs (named after their package), each with
     * the shortcut that a tap on it opens (unless one was picked for a pack, the main screen or
     * the notification shortcut set).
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
        for (lib3c_notification_packs.PackEntry pack : lib3c_notification_packs.getPacks(context)) {
            ConfigEntry entry = new ConfigEntry();
            entry.name = pack.packageName;
            entry.id = getPackShortcut(context, pack.packageName);
            notifications.add(entry);
        }
        return notifications;
    }

    public static int getPackShortcut(Context context, String pack) {
        Prefs.load(context);
        return Prefs.getInt(PACK_SHORTCUT + pack, Math.max(Prefs.getNotifShortcutId(context), 0));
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
