package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Intents of the shortcut catalogue's entries, for clicks on widgets.
 */
public class at_app_settings {
    public static Intent createShortcutIntent(Context context, int shortcutId) {
        Intent intent = Navigation.getIntent(context, Navigation.find(shortcutId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The name of the catalogue's entry shortcutId as the drawer shows it, or null for none.
     */
    public static String getShortcutLabel(Context context, int shortcutId) {
        GpuItem item = shortcutId == -1 ? null : Navigation.find(shortcutId);
        return item == null ? null : DrawerHelper.getLabel(context, item);
    }
}
