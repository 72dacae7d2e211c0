/*
 * Handles child clicks in the drawer's expandable list. When the clicked row's tag has a target id
 * other than -1, it navigates the activity there with window animations switched off, shows the
 * content, marks the row as selected and closes the drawer. A null tag, a -1 target or a collected
 * activity leaves the click unhandled.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_drawer_layout;

public final class DrawerItemClickListener implements ExpandableListView.OnChildClickListener {
	public final WeakReference activityRef;
	public final ExpandableListView listView;
	public final lib3c_drawer_layout drawerLayout;

	public DrawerItemClickListener(WeakReference context, ExpandableListView list, lib3c_drawer_layout layout) {
		activityRef = context;
		listView = list;
		drawerLayout = layout;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		Log.d("3c.ui", "Child clicked " + view.getTag() + " @ position " + childPosition + " from view " + parent);
		// Stays false unless navigation happens, so the click is not consumed on header rows.
		boolean retval = false;

		Activity activity = (Activity) activityRef.get();
		if (activity != null) {
			// Check the item is not a header
			GpuItem item = (GpuItem) view.getTag();
			if (item != null && item.targetId != -1) {
				// Go to requested item
				Navigation.navigate(activity, item.targetId);
				// Disable screen switch animation
				activity.getWindow().setWindowAnimations(0);
				activity.overridePendingTransition(0, 0);
				Log.d("3c.ui", "Closing drawer " + listView + " @ position " + listView.getFirstVisiblePosition() + " checked @ position " + listView.getCheckedItemPosition());

				// Close drawer & show content
				DrawerHelper.showContent(activity);

				retval = true;
				
				// Mark the current item in the drawer
				listView.setSelectedChild(groupPosition, childPosition, true);

				// Hide the drawer
				drawerLayout.closeDrawer(listView);
			}
		}

		return retval;
	}
	
}
