/*
 * List adapter over one group's stored search strings, read from the search_string column. Typed
 * text is filtered through runQuery, which wraps the base cursor in a FilteredCursor matching
 * column 1 without regard to case. changeCursor installs the result but keeps the base cursor
 * open, and FilteredCursor.close leaves the wrapped cursor alone. Each row's image deletes its
 * string from the search_history table and reloads the list. Rows get a drop-shadow background
 * chosen by their place in the list and by the theme.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cursoradapter.widget.CursorAdapter;

import ccc71.cpu.huawei.R;

public class SearchHistoryAdapter extends CursorAdapter implements FilterQueryProvider, View.OnClickListener {
    public final Context context;
    public final String groupId;
    /**
     * Base, unfiltered cursor; filter cursors wrap it, and onClick replaces it after a deletion.
     */
    public Cursor cursor;
    /**
     * Overwritten by every newView call; the click handler reads the image's tag instead.
     */
    public TextView label;

    /**
     * Constructor.
     *
     * @param _context  the calling context
     * @param _cursor   the cursor to read data from, may be null
     * @param _groupId  the group id for the search list
     */
    public SearchHistoryAdapter(Context _context, Cursor _cursor, String _groupId) {
    	super(_context, _cursor, false);
        context = _context;
        groupId = _groupId;
        cursor = _cursor;
        setFilterQueryProvider(this);
        Log.w("3c.ui.utils", "Creating " + this);
    }

    @SuppressLint("RestrictedApi")
    public String getSearchString(int position) {
        // Moves the adapter's current cursor, so when a filter is active the position refers to
        // the filtered list; with no cursor it returns an empty string.
        if (mCursor != null) {
            mCursor.moveToPosition(position);
            return mCursor.getString(mCursor.getColumnIndex("search_string"));
        }
        return "";
    }

    @SuppressLint("RestrictedApi")
    public void releaseCursors() {
        // release parent cursor
        try {
            // The cursor is detached from the adapter first, and failures are ignored so that the
            // closing below still runs.
            super.swapCursor(null);
        } catch (Throwable ignored) {
        }

        // close our cursor
        if (cursor != null && cursor != mCursor) {
            cursor.close();
        }

        // close parent cursor
        if (mCursor != null) {
            Log.d("3c.ui.utils", "Releasing superclass cursor " + mCursor);
            mCursor.close();
        }
    }

    @Override
    public void bindView(View view, Context _context, Cursor _cursor) {
        if (_cursor != null) {
            // Both the text and the background use the cursor's position, which for a
            // FilteredCursor is the position among matching rows.
            String item = _cursor.getString(_cursor.getColumnIndex("search_string"));
            TextView itemLabel = view.findViewById(androidx.room.R.id.text);
            itemLabel.setText(item);

            //Just so that you are aware, the cursor is already positioned where you would expect
            applyBackground(view, _cursor.getPosition(), _cursor.getCount());
        }
    }

    @Override
    public void changeCursor(Cursor _cursor) {
        try {
            // The old cursor is closed unless it is the new cursor or the base cursor. The base
            // must stay open because filter cursors wrap it, and closing an old FilteredCursor
            // does not touch the base because its close is empty.
            Cursor oldCursor = super.swapCursor(_cursor);
            if (oldCursor != null) {
                if (oldCursor != _cursor && oldCursor != cursor) {
                    oldCursor.close();
                }
            }
            notifyDataSetChanged();
        } catch (Throwable e) {
            // Errors while swapping are logged, not thrown.
            Log.w("3c.ui.utils", "Failed to set filter " + _cursor, e);
        }
    }

    public final void applyBackground(View view, int position, int count) {
    	// With count 1, position 0 is both first and last and gets the single-item shadow; with
    	// count 3, positions 0, 1 and 2 get the parent, middle and last-child shadows.
    	if (position == 0) {
    		if (position == count - 1) // parent and only child
    			view.setBackgroundResource(Prefs.isLightTheme() ? R.drawable.drop_shadow_light : R.drawable.drop_shadow_dark);
    		else // parent with children
    			view.setBackgroundResource(Prefs.isLightTheme() ? R.drawable.drop_shadow_parent_light : R.drawable.drop_shadow_parent_dark);
    	} else if (position == count - 1) // last child
			view.setBackgroundResource(Prefs.isLightTheme() ? R.drawable.drop_shadow_child_light : R.drawable.drop_shadow_child_dark);
    	else // middle child
    		view.setBackgroundResource(Prefs.isLightTheme() ? R.drawable.drop_shadow_childs_light : R.drawable.drop_shadow_childs_dark);
    }
    
    @Override
    public View newView(Context _context, Cursor _cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View retView = inflater.inflate(R.layout.at_search_item, parent, false);
        
        // find string field
        label = retView.findViewById(androidx.room.R.id.text);
        AppCompatImageView iv = retView.findViewById(R.id.img);
		iv.setTag(label);
        iv.setOnClickListener(this);

        ViewUtils.applyTheme(_context, (ViewGroup)retView);

        if (_cursor != null) {
            applyBackground(retView, _cursor.getPosition(), _cursor.getCount());
        }
        
        return retView;
    }

    @Override
    public void onClick(View v) {
    	// The tag set in newView is this row's label, and its text is the string to delete.
    	String search_string = ((TextView)v.getTag()).getText().toString();
    	
    	SearchHistory history = new SearchHistory(context);
    	
		Log.i("3c.ui.utils", "Removing " + search_string + " from search list for id " + groupId);
    	try {
    		// A failed delete is only logged, and the list is reloaded either way.
    		history.getDatabase().delete("search_history", "group_id=? and search_string=?", new String[] { groupId, search_string });
        } catch (Exception e) {
        	Log.d("3c.ui.utils", "Failed to delete search string " + groupId + " / " + search_string, e);
        }
    	
    	// The group's full list is queried with an empty search and becomes the new base cursor
    	// before being installed through changeCursor.
    	cursor = history.searchHistory(groupId, "");
		history.close();

        changeCursor(cursor);
    }

    /**
     * Cursor wrapper that only exposes the rows matching a filter text.
     */
    public static class FilteredCursor extends CursorWrapper {
        /**
         * Maps each filtered position to a row of the wrapped cursor; only the first count entries
         * are used.
         */
        public final int[] indices;
        /**
         * Position within the matching rows, not the wrapped cursor's row number.
         */
        public int position;
        public int count;

        public FilteredCursor(Cursor _cursor, String filter_text, @SuppressWarnings("SameParameterValue") int column) {
            super(_cursor);

            position = 0;

            // The filter and each value are lowercased, and a row matches when its value contains
            // the filter; for example, rows cpu, gpu and battery with filter PU give indices {0,
            // 1} and count 2.
            filter_text = filter_text.toLowerCase();

            if (filter_text.length() != 0) {
                count = super.getCount();

                indices = new int[count];

                Log.d("3c.ui.utils", "Filter has " + count + " items");

                int ct = 0;

                // compare filter to cursor
                String value;
                for (int i = 0; i < count; i++) {
                    super.moveToPosition(i);
                    value = getString(column).toLowerCase();
                    if (value.contains(filter_text)) {
                        indices[ct++] = i;
                    }
                }

                count = ct;

                Log.d("3c.ui.utils", "Filtered items has " + ct + " items");

                // Puts the wrapped cursor back on its first row after the scan has moved it.
                super.moveToFirst();
            } else {
                // An empty filter maps every row to itself, so filtered positions equal wrapped
                // rows.
                count = super.getCount();

                // no filtering? Make it easy...
                indices = new int[count];
                for (int i = 0; i < count; i++) {
                    indices[i] = i;
                }
            }
        }

        @Override
		public int getCount() {
            return count;
        }

        @Override
		public int getPosition() {
            return position;
        }

        @Override
		@SuppressWarnings("SameParameterValue")
		public boolean move(int offset) {
            return moveToPosition(position + offset);
        }

        @Override
		public boolean moveToFirst() {
            return moveToPosition(0);
        }

        @Override
		public boolean moveToLast() {
            return moveToPosition(count - 1);
        }

        @Override
		public boolean moveToNext() {
            return moveToPosition(position + 1);
        }

        @Override
		public boolean moveToPosition(int _position) {
            // Out-of-range positions return false without moving, so position stays at the last
            // valid value. For example, with indices {0, 2}, moving to 1 places the wrapped cursor
            // on row 2.
            if (_position >= count || _position < 0) {
                return false;
            }

            position = _position;
            _position = indices[_position];
            if (super.moveToPosition(_position)) {
                return true;
            }

            return false;
        }

        /**
         * Don't close our wrappee!
         */
        @Override
        public void close() {
        }

        @Override
		public boolean moveToPrevious() {
            return moveToPosition(position - 1);
        }
    }

    @Override
	public Cursor runQuery(CharSequence arg0) {
	    // A null constraint returns the unfiltered base cursor; with no base cursor there is
	    // nothing to filter, and null is returned.
	    if (arg0 == null) {
	        return cursor;
	    }
		if (cursor != null) {
			// Each filter builds a new wrapper over the same base cursor, matching column 1.
			Cursor filteredCursor = new FilteredCursor(cursor, arg0.toString(), 1);
			Log.w("3c.ui.utils", "Created filter cursor " + filteredCursor + " from " + cursor + " and " + arg0.toString());
			return filteredCursor;
		}
		return null;
	}
	
}
