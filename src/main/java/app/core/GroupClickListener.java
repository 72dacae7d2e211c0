/*
 * Handles clicks on the navigation drawer's group rows, either opening the group's destination or
 * toggling and saving a header's expanded state. It acts only while the weakly held activity still
 * exists. It returns true only when the adapter is marked not clickable; other clicks return
 * false, so ExpandableListView still applies its default group handling.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_drawer_layout;

/**
 * ListView group click listener
 */
public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final WeakReference activityRef;
    public final ExpandableListView list;
    public final lib3c_drawer_layout drawer;

    public GroupClickListener(WeakReference activityRef, ExpandableListView list, lib3c_drawer_layout drawer) {
        this.activityRef = activityRef;
        this.list = list;
        this.drawer = drawer;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        Log.d("3c.ui", "Group clicked " + view.getTag() + " @ position " + groupPosition + " from view " + parent);
        final Activity activity = (Activity) activityRef.get();
        boolean handled = false;
        if (activity != null) {
            DrawerHelper adapter = (DrawerHelper) parent.getExpandableListAdapter();
            if (adapter != null && !adapter.clickable) {
                // consume the click without acting on it
                handled = true;
            } else {
                NavItem item = (NavItem) view.getTag();
                // Navigation happens only for a tagged item with a navigationId other than -1 in a
                // group with no children, so groups with children are never navigated from here.
                if (item != null && item.navigationId != -1 && adapter != null
                        && adapter.getChildrenCount(groupPosition) == 0) {
                    parent.getExpandableListAdapter();
                    Navigation.navigate(activity, item.navigationId);
                    // Remove animation
                    activity.getWindow().setWindowAnimations(0);
                    activity.overridePendingTransition(0, 0);
                    DrawerHelper.updateSelection(activity);
                    list.setSelectedGroup(groupPosition);
                    drawer.closeDrawer(list);
                } else if (item != null && item.header) {
                    // handle group expand/collapse
                    item.expanded = !item.expanded;

                    Log.d("3c.ui", "Header " + (item.label == null ? item.name : item.label) + " state changed to expanded: " + item.expanded);

                    String expandedStr = "";
                    String savedStr = Prefs.getString("PREFS.NAV.BAR.HIDDEN.EXPANDED", "");
                    if (item.expanded) {
                        // Expanding adds the group position to the saved comma-separated list; the
                        // saved list goes through PathUtils.concat with a comma only when it is
                        // not empty.
                        expandedStr = LabelFormatter.concat(savedStr.length() != 0 ? PathUtils.concat(savedStr, ",") : savedStr, groupPosition);
                    } else if (savedStr.contains(",")) {
                        // Collapsing removes ",N" and then "N,": with saved "1,3,5" and position 3
                        // the result is "1,5". A saved list without a comma leaves expandedStr
                        // empty, so the stored list is cleared.
                        expandedStr = savedStr.replace("," + groupPosition, "").replace(groupPosition + ",", "");
                    }
                    Prefs.putString("PREFS.NAV.BAR.HIDDEN.EXPANDED", expandedStr);
                    Log.d("3c.ui", "New headers expanded list: " + expandedStr);
                }
            }
        }
        return handled;
    }
}
