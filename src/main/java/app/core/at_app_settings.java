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
}
