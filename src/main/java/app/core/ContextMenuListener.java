/*
 * Builds the context menu for a navigation-bar entry. It holds the activity only through a weak
 * reference and inflates the nav-bar item menu in place of whatever the activity adds.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;

public final class ContextMenuListener implements View.OnCreateContextMenuListener {
    public final WeakReference activityRef;

    public ContextMenuListener(WeakReference WeakReference) {
        this.activityRef = WeakReference;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        WeakReference activityWeakReference = activityRef;
        Log.w("3c.ui", "Opening context menu for shortcut " + (Object)v.getTag() + " (" + v + ") - ");
        // The activity may already have been collected; in that case the menu is left untouched.
        Activity _a = (Activity) activityWeakReference.get();
        if (_a != null) {
            ((Activity)_a).onCreateContextMenu(menu, (ListView) v, menuInfo);
            menu.clear();
            MenuInflater inflater = ((Activity)_a).getMenuInflater();
            inflater.inflate(R.menu.at_menu_nav_bar_item, menu);

            NavItem navItem = (NavItem)v.getTag();
            // The tag must be a NavItem or null. Items whose id is -1 lose the hide entry.
            if (navItem != null && navItem.id == -1) {
                menu.removeItem(R.id.menu_hide_item);
            }
        }
    }
}
