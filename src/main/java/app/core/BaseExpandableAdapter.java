/*
 * Base adapter for an expandable list that builds the row frames itself and leaves the row
 * contents to subclasses. getGroupView and getChildView inflate shared group and child layouts,
 * refresh the single content view already in a recycled frame or add a new one from
 * createGroupView or createChildView, then apply indicator, separator and drop-shadow backgrounds
 * from useShadow, arrowOnLeft, showIndicator and the current theme. Child content areas send their
 * clicks to onClick, which reads a tag written in getChildView and forwards it to
 * childClickListener.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.cpu.huawei.R;

public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	public Context context;
	/**
	 * When true, rows get drop-shadow backgrounds and child separators get a bottom margin; it is
	 * set from the constructor.
	 */
	public boolean useShadow = false;
	/**
	 * Moves the expand indicator into the left image slot and switches it to the navigation
	 * expand/collapse icons.
	 */
	public boolean arrowOnLeft = false;
	public boolean showIndicator = true;
	/**
	 * Receives child clicks forwarded by onClick; while it is null, clicks are only logged.
	 */
	public ExpandableListView.OnChildClickListener childClickListener;

	/**
	 * Constructor
	 * @param context Application's context
	 * @param shadow boolean flag to use drop shadows
     */
	public BaseExpandableAdapter(Context context, boolean shadow) {
		this.useShadow = shadow;
		this.context = context;
	}

	/**
	 * Set an OnChildClickListener to record clicks on individual children
	 * @param listener Listener to be called on clicks
	 */
	public void setOnChildClickListener2(ExpandableListView.OnChildClickListener listener) {
		Log.v("3c.ui", this.getClass().getSimpleName()+".setOnChildClickListener()");
		childClickListener = listener;
	}

	/* (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup) */
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Frames are inflated only for new rows; recycled frames keep their content view and
		// padding.
		if (convertView == null) {
			// Inflate default layout
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.at_expandable_child, parent, false);
			convertView.setPadding(5, 2, 5, 2);
		}
		// Inflate contents, if not already done
		ViewGroup viewGroup = convertView.findViewById(R.id.child_content);
		viewGroup.setOnClickListener(this);
		// The keyed tag holds what onClick needs to rebuild an onChildClick call: list parent,
		// both positions and child id. It is stored under R.id.tag_list_item, so the plain setTag
		// calls below do not overwrite it.
		viewGroup.setTag(R.id.tag_list_item,
				new Object[] { parent, groupPosition, childPosition, getChildId(groupPosition, childPosition) });

		// A frame with exactly one view already has content from an earlier call, and the subclass
		// refreshes it in place; otherwise a newly built view is appended.
		if (viewGroup.getChildCount() == 1) {
			createChildView(groupPosition, childPosition, viewGroup.getChildAt(0), viewGroup);
		} else {
			viewGroup.addView(createChildView(groupPosition, childPosition, null, viewGroup));
		}

		// The content view's own tag is copied to the frame and the content area, so either view
		// leads to the same holder.
		Object tag = viewGroup.getChildAt(0).getTag();
		convertView.setTag(tag);
		viewGroup.setTag(tag);

		View sep = convertView.findViewById(R.id.sep);
		// The first child of a group draws its separator fully opaque, and later children draw it
		// at half opacity.
		if (childPosition == 0) {
			sep.setAlpha(1.0f);
		} else {
			sep.setAlpha(0.5f);
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sep.getLayoutParams();
		if (useShadow) {
			// The last child gets the closing shadow drawable and earlier children the middle one,
			// each in a light or dark variant.
			if (isLastChild) {
				if (Prefs.isLightTheme())
					convertView.setBackgroundResource(R.drawable.drop_shadow_child_light);
				else
					convertView.setBackgroundResource(R.drawable.drop_shadow_child_dark);
			} else {
				if (Prefs.isLightTheme())
					convertView.setBackgroundResource(R.drawable.drop_shadow_childs_light);
				else
					convertView.setBackgroundResource(R.drawable.drop_shadow_childs_dark);
			}
			// Two density-independent pixels: at density 3.0 this is a 6 px margin below the
			// separator.
			int margin = (int)(2 * context.getResources().getDisplayMetrics().density);
			params.setMargins(0, 0, 0, margin);
		}
		// If we don't use shadows, zero out the separator margins
		else {
			// Recycled rows may still carry a shadow margin, so it is reset here.
			params.setMargins(0, 0, 0, 0);
		}
		return convertView;
	}

	/* (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup) */
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.at_expandable_group, parent, false);
		}

		// Of the two image slots, the one opposite the chosen side is always hidden and the other
		// becomes the indicator.
		AppCompatImageView child = convertView.findViewById(arrowOnLeft ? R.id.group_img_right : R.id.group_img_left);
		child.setVisibility(View.GONE);

		child = convertView.findViewById(arrowOnLeft ? R.id.group_img_left : R.id.group_img_right);
		child.setVisibility(showIndicator ? View.VISIBLE : View.GONE);

		// Inflate contents, if not already done
		ViewGroup viewGroup = convertView.findViewById(R.id.group_content);
		if (viewGroup.getChildCount() == 1) {
			createGroupView(groupPosition, viewGroup.getChildAt(0), viewGroup);
		} else {
			viewGroup.addView(createGroupView(groupPosition, null, viewGroup));
		}

		// Ensure right tags after copying
		convertView.setTag(viewGroup.getChildAt(0).getTag());
		convertView.requestLayout();

		boolean light = Prefs.isLightTheme();
		// Change background or indicator based on status (expanded or collapsed)
		if (useShadow) {
			// The open-bottom parent shadow is used only when the group is expanded and has
			// children; an expanded empty group looks closed.
			if (isExpanded && getChildrenCount(groupPosition) > 0) {
				convertView.setBackgroundResource(light ? R.drawable.drop_shadow_parent_light : R.drawable.drop_shadow_parent_dark);
			} else {
				convertView.setBackgroundResource(light ? R.drawable.drop_shadow_light : R.drawable.drop_shadow_dark);
			}
		}
		if (arrowOnLeft) {
			if (isExpanded) {
				child.setImageResource(light ? R.drawable.navigation_collapse_light : R.drawable.navigation_collapse);
			} else {
				child.setImageResource(light ? R.drawable.navigation_expand_light : R.drawable.navigation_expand);
			}
		} else {
			if (isExpanded) {
				child.setImageResource(light ? R.drawable.ic_selector_expanded_light : R.drawable.ic_selector_expanded);
			} else {
				child.setImageResource(light ? R.drawable.ic_selector_collapsed_light : R.drawable.ic_selector_collapsed);
			}
		}

		// A group with no children hides its arrow but keeps its space (INVISIBLE rather than
		// GONE), so the contents stay aligned.
		if (showIndicator) {
			if (getChildrenCount(groupPosition) == 0) {
				child.setVisibility(View.INVISIBLE);
			} else {
				child.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/* (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#hasStableIds() */
	@Override
	public boolean hasStableIds() {
		// Tells the list view that ids from getGroupId and getChildId stay with the same items
		// across data changes.
		return true;
	}

	/* (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int) */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable only when this adapter is a DrawerHelper; other subclasses get
		// child taps through onClick.
		return (this instanceof DrawerHelper);
	}

	/* (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View) */
	@Override
	public void onClick(View v) {
		Log.v("3c.ui", this.getClass().getSimpleName()+".onClick("+v+")");
		// Check if we have anything to do
		if (childClickListener != null) {
			// The array was written in getChildView in the order parent, group position, child
			// position, child id.
			Object[] objs = (Object[]) v.getTag(R.id.tag_list_item);
			View parent = (View) objs[0];
			int groupPosition = (Integer) objs[1];
			int childPosition = (Integer) objs[2];
			long childId = (Long) objs[3];
			// Let's find the parent list view
			while (parent != null && !(parent instanceof ExpandableListView)) {
				parent = (View) parent.getParent();
			}
			Log.v("3c.ui", this.getClass().getSimpleName()+" - Calling onItemClick(" + parent + ", " + v + ", " + groupPosition + ", " + childPosition + ", " + childId
					+ ")");
			// The content area's parent, the row frame, is reported as the clicked view.
			childClickListener.onChildClick((ExpandableListView) parent, (View) v.getParent(), groupPosition, childPosition, childId);
		}
	}

	/**
	 * When convertView is non-null, getChildView ignores the return value, so the changes must be
	 * made to convertView itself; when it is null, the returned view is added to parent and its
	 * tag becomes the row's tag.
	 */
	public abstract View createChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

	/**
	 * Same contract as createChildView, for group rows.
	 */
	public abstract View createGroupView(int groupPosition, View convertView, ViewGroup parent);
}
