package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Opens the screen of a shortcut id from the app's shortcut catalogue (lib3c.ui.lib3c_shortcuts,
 * loaded by name like the app's other plug-ins).
 */
public class Navigation {
    public static ShortcutHandler shortcuts;

    /**
     * The catalogue, or null when the app has none.
     */
    public static ShortcutHandler getShortcuts() {
        if (shortcuts == null) {
            try {
                shortcuts = (ShortcutHandler) Class.forName("lib3c.ui.lib3c_shortcuts").newInstance();
            } catch (Exception e) {
                Log.e("3c.ui", "No shortcut catalogue", e);
            }
        }
        return shortcuts;
    }

    public static GpuItem find(int id) {
        ShortcutHandler handler = getShortcuts();
        if (handler != null) {
            for (GpuItem item : handler.getAllShortcuts()) {
                if (item.targetId == id)
                    return item;
            }
        }
        return null;
    }

    /**
     * The intent that opens an entry: its screen, or the "package/class" of another app, with the
     * entry's extra (or action).
     */
    public static Intent getIntent(Context context, GpuItem item) {
        Intent intent = new Intent();
        if (item.activityClass != null)
            intent.setClass(context, item.activityClass);
        else
            intent.setComponent(ComponentName.unflattenFromString(item.name));
        if (item.extraKey != null) {
            if (item.extraValue != null)
                intent.putExtra(item.extraKey, item.extraValue);
            else
                intent.setAction(item.extraKey);
        }
        return intent;
    }

    /**
     * A tab of the tabbed screen already shown is selected in place; any other entry is started.
     */
    public static void navigate(Activity activity, int id) {
        GpuItem item = find(id);
        if (item == null || (item.activityClass == null && item.name == null)) {
            Log.w("3c.ui", "Nothing to open for shortcut " + id);
            return;
        }
        if (activity instanceof TabbedActivity && activity.getClass() == item.activityClass && item.extraValue != null) {
            ((TabbedActivity) activity).selectTab(item.extraValue);
            return;
        }
        try {
            activity.startActivity(getIntent(activity, item));
        } catch (Exception e) {
            Log.e("3c.ui", "Cannot open shortcut " + id, e);
        }
    }
}
