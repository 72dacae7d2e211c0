/*
 * Turns an array of day names into list rows, each a horizontal LinearLayout holding a check box
 * and a label, and keeps each day's checked state in checkedDays by position. Row clicks and check
 * box changes both write into that array, and the check box tag carries the row position so the
 * listeners know which entry to update. The picker is held weakly, and once it is gone getView
 * returns placeholder views.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_drop_days;
import lib3c.ui.widgets.lib3c_text_view;

public class DayPickerAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	public String[] dayNames;
	public boolean[] checkedDays;
	/**
	 * Checked before every use in getView, since the picker may already be gone.
	 */
	public WeakReference<lib3c_drop_days> dayPickerRef;
	public float textSize;
	public int textColor;
	/**
	 * Optional per-day colours; null, or a 0 entry, falls back to textColor.
	 */
	public int[] dayColors;
	
	public DayPickerAdapter(lib3c_drop_days dayPicker, String[] values, int[] colors) {
		dayPickerRef = new WeakReference<>(dayPicker);
		Context context = dayPicker.getContext();
		// This value is always overwritten by the theme branch below, so only the theme decides
		// the default text colour.
		textColor = dayPicker.getTextColors().getDefaultColor();
		if (Prefs.isLightTheme()) {
			textColor = context.getResources().getColor(android.R.color.background_dark);
		} else {
			textColor = context.getResources().getColor(android.R.color.background_light);
		}
		// A null array becomes an empty one, so getCount returns 0 and checkedDays has length 0.
		if (values != null) {
			dayNames = values;
		} else {
			dayNames = new String[0];
		}
		// Same length as dayNames, with every day starting unchecked.
		checkedDays = new boolean[dayNames.length];
		dayColors = null;
		textSize = dayPicker.getTextSize();
	}

	@Override
	public int getCount() {
		return dayNames.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		LinearLayout ll;
		lib3c_check_box checkBox;
		
		lib3c_drop_days dayPicker = dayPickerRef.get();
		// Without a live picker, returns a new empty View when nothing can be recycled, otherwise
		// the convertView unchanged, which is null if parent is also null.
		if (dayPicker == null) {
			if (convertView == null && parent != null)
				return new View(parent.getContext());
			return convertView;
		}

		Context context = dayPicker.getContext();
		if (context == null) {
			if (convertView == null && parent != null)
				return new View(parent.getContext());
			return convertView;
		}
		
		// A recycled row must be one built below: child 0 the check box, child 1 the label.
		if (convertView != null) {
			ll = (LinearLayout) convertView;
			checkBox = (lib3c_check_box) ll.getChildAt(0);
			tv = (TextView) ll.getChildAt(1);
		} else {
			ll = new LinearLayout(dayPicker.getContext());
			checkBox = new lib3c_check_box(context);
			
			checkBox.setPreventTouch(true);
			checkBox.setOnCheckedChangeListener(this);
			
			// The row's tag points at its check box so onClick can reach it from the clicked row.
			ll.setTag(checkBox);
			ll.addView(checkBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			tv = new lib3c_text_view(context);
			ll.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Converts dp to pixels: at density 2.0, five is 10 px and fifteen is 30 px, giving
			// padding of 5, 15, 15 and 5 dp for left, top, right and bottom.
			int five = (int) (5.0f * context.getResources().getDisplayMetrics().density);
			int fifteen = (int) (15.0f * context.getResources().getDisplayMetrics().density);
			tv.setPadding(five, fifteen, fifteen, five);
			tv.setGravity(Gravity.CENTER);
			
			ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}

		// Reset on every bind because a recycled row can now show a different position.
		checkBox.setTag(position);
		// The tag is set first so that, if setChecked fires onCheckedChanged, the listener writes
		// to this position and not the row's old one.
		checkBox.setChecked(checkedDays[position]);
		tv.setText(dayNames[position]);
		if (dayColors == null || dayColors[position] == 0) {
			tv.setTextColor(textColor);
		} else {
			tv.setTextColor(dayColors[position]);
		}

		// same as clicking on the checkbox
		ll.setOnClickListener(this);

		return ll;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the position stored on the check box in getView.
		int position = (Integer)buttonView.getTag();
		checkedDays[position] = isChecked;
	}

	@Override
	public void onClick(View v) {
		// v is the row; its tag is the check box placed there in getView.
		lib3c_check_box cb = (lib3c_check_box) v.getTag();
		int position = (Integer)cb.getTag();
		// Toggles the stored state, then the box; setChecked may call onCheckedChanged, which
		// stores the same value again.
		checkedDays[position] = !checkedDays[position];
		cb.setChecked(checkedDays[position]);
	}
	
    @Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// touch events are not consumed
		return false;
	}
	
}
