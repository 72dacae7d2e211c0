/*
 * A LinearLayout that shows a table with a fixed top header row, a fixed left header column and a
 * scrolling data area, and keeps the headers lined up with the data. The constructor inflates the
 * layout, looks up the four scroll views and registers itself on each, so onScrollChanged can
 * mirror horizontal offsets between the data and the top header, and vertical offsets between the
 * data and the side header. Callers fill the top header with addHeaderCell and a data row with
 * addValueCell, which needs valueRow assigned first. Once onGlobalLayout is registered on the view
 * tree observer, it copies data column widths and row heights onto the header cells, then
 * unregisters itself.
 */
package lib3c.app.cpu_manager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.core.Prefs;

import ccc71.cpu.huawei.R;

import lib3c.ui.widgets.lib3c_horizontal_scroll_view;
import lib3c.ui.widgets.lib3c_label;
import lib3c.ui.widgets.lib3c_text_view;

public class table_layout extends LinearLayout implements lib3c_horizontal_scroll_view.OnScrollListener,
                                                          ScrollView.ScrollViewListener,
                                                          ViewTreeObserver.OnGlobalLayoutListener  {
	/**
	 * Left header column; onGlobalLayout matches its child heights to the data rows by index.
	 */
	public LinearLayout headerVerticalTable;
	/**
	 * Top header row filled by addHeaderCell; onGlobalLayout matches its child widths to the first
	 * data row's cells.
	 */
	public LinearLayout headerHorizontalTable;
	public lib3c_horizontal_scroll_view headerHorizontalScroll;
	public ScrollView dataVerticalScroll;
	public ScrollView headerVerticalScroll;
	public TableLayout dataTable;
	public lib3c_horizontal_scroll_view dataHorizontalScroll;
	/**
	 * Row that addValueCell appends to; it is never assigned here, so the caller must set it
	 * before adding values.
	 */
	public TableRow valueRow;
	public TableRow.LayoutParams cellParams;
	public TableRow.LayoutParams valueParams;
	public TableRow.LayoutParams weightParams;
	public TextView mainHeader;
	/**
	 * Base text size read from Prefs; it stays 0 in the layout editor preview.
	 */
	public float textSize;

	public table_layout(final Context context) {
		this(context, null);
	}

	public table_layout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.at_header_scrolling_table, this);

		headerHorizontalScroll = findViewById(R.id.header_horizontal_scroll);
		headerVerticalScroll = findViewById(R.id.header_vertical_scroll);
		headerHorizontalScroll.setOnScrollViewListener(this);
		headerVerticalScroll.setOnScrollViewListener(this);
		dataVerticalScroll = findViewById(R.id.data_vertical_scroll);
		dataHorizontalScroll = findViewById(R.id.data_horizontal_scroll);
		dataHorizontalScroll.setOnScrollViewListener(this);
		dataVerticalScroll.setOnScrollViewListener(this);

		headerVerticalTable = findViewById(R.id.header_vertical_table);
		headerHorizontalTable = findViewById(R.id.header_horizontal_table);
		dataTable = findViewById(R.id.data_table);
		mainHeader = findViewById(R.id.main_header);

		// text size
		if (!isInEditMode()) {
			// The layout editor preview cannot read app preferences, so this lookup is skipped
			// there.
			textSize = Prefs.getTextSize();
		}

		// regular data cells
		cellParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so this is 5 px on each side, not density scaled.
		cellParams.setMargins(5, 0, 5, 0);
		cellParams.gravity = Gravity.CENTER;

		// value cells
		weightParams = new TableRow.LayoutParams(1, LayoutParams.WRAP_CONTENT);
		// This single instance is handed to every value cell added by addValueCell, so all value
		// cells share its size and 10 px side margins.
		valueParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		valueParams.setMargins(10, 0, 10, 0);
	}

	/**
	 * Keeps each header scrolled with its data: the header row follows horizontally and the
	 * header column vertically, whichever side is scrolled.
	 */
	@Override
	public void onScrollChanged(View view, int x, int y) {
		// Only the matching axis is copied: a horizontal pair gets x with y forced to 0, and a
		// vertical pair gets y with x forced to 0.
		if (view == dataHorizontalScroll)
			headerHorizontalScroll.scrollTo(x, 0);
		else if (view == headerHorizontalScroll)
			dataHorizontalScroll.scrollTo(x, 0);
		else if (view == dataVerticalScroll)
			headerVerticalScroll.scrollTo(0, y);
		else if (view == headerVerticalScroll)
			dataVerticalScroll.scrollTo(0, y);
	}

	public void setMainHeader(final String string) {
		mainHeader.setText(string);
		mainHeader.setGravity(Gravity.CENTER);
	}

	/**
	 * Add a value cell.
	 *
	 * @param value
	 *            the cell content
	 */
	public void addValueCell(final String value) {
		TextView tv = new lib3c_text_view(getContext());
		tv.setText(value);
		tv.setGravity(Gravity.END);
		// setTextSize(float) works in sp, so a preference of 14 gives value cells of 12 sp.
		tv.setTextSize(textSize - 2f);
		// Throws a NullPointerException if valueRow has not been set.
		valueRow.addView(tv, valueParams);
	}

	/**
	 * Add a top header cell.
	 *
	 * @param value
	 *            the cell content
	 */
	public void addHeaderCell(final String value) {
		TextView tv = new lib3c_label(getContext());
		tv.setText(value);
		tv.setGravity(Gravity.END);
		// Kept to one unwrapped line so that narrowing the cell to a data column's width in
		// onGlobalLayout clips the text instead of growing the row.
		tv.setMaxLines(1);
		tv.setHorizontallyScrolling(true);
		// The width set here is only a starting value; onGlobalLayout replaces it with the
		// matching data column's measured width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.setMargins(10, 0, 10, 0);
		headerHorizontalTable.addView(tv, params);
	}

	/**
	 * Get the table header used for new elements
	 *
	 * @return the header table
	 */
	public LinearLayout getHeaderHorizontalTable() {
		return headerHorizontalTable;
	}

    /**
     * Runs after a layout pass, when the data cells have real measured sizes to copy; it
     * unregisters itself first, so a later pass needs it registered again.
     */
    @Override
    public void onGlobalLayout() {
		// remove the observer so that your callback is not called twice
		getViewTreeObserver().removeOnGlobalLayoutListener(this);

		// adjust header horizontal width
		boolean adjusted = false;
		if (dataTable.getChildCount() != 0) {
			View firstRow = dataTable.getChildAt(0);
			if (firstRow instanceof TableRow) {
				TableRow tr = (TableRow) dataTable.getChildAt(0);
				// Only columns present in both are matched: with 4 data cells and 3 header cells,
				// the first 3 headers are resized and the fourth data column gets none.
				int cols = Math.min(tr.getChildCount(), headerHorizontalTable.getChildCount());
				for (int col = 0; col < cols; col++) {
					final View column = tr.getChildAt(col);
					final View headerColumn = headerHorizontalTable.getChildAt(col);
					int width = column.getWidth();
					// The measured data width is compared with the header's requested width, so a
					// header already set to that width is not touched again.
					if (width != headerColumn.getLayoutParams().width) {
						// The cast resolves to LinearLayout.LayoutParams, which matches the params
						// addHeaderCell gives each header child.
						LayoutParams params = (LayoutParams) headerColumn.getLayoutParams();
						params.width = width;
						headerColumn.setLayoutParams(params);
						adjusted = true;
					}
				}
				if (adjusted) {
					// One extra layout request for the whole header row once any cell has changed.
					headerHorizontalTable.requestLayout();
				}
			}
			else {
				Log.w("3c.app.cpu", "First data is not a row but " + firstRow + "!");
			}
		}
		else {
			Log.w("3c.app.cpu", "Not data in table!");
		}

		// adjust header vertical height
		adjusted = false;
		int lines = dataTable.getChildCount();
		int vLines = headerVerticalTable.getChildCount();
		if (lines != 0) {
			for (int line=0; line<lines; line++) {
				final View row = dataTable.getChildAt(line);
				int height = row.getHeight();
				// Data rows beyond the header column's child count have no header row to adjust
				// and are skipped.
				if (line < vLines) {
					final View headerRow = headerVerticalTable.getChildAt(line);
					// Unlike the width pass, this compares the header's actual measured height
					// with the data row's.
					if (headerRow.getHeight() != height) {
						final LayoutParams params = (LayoutParams) headerRow.getLayoutParams();
						// The params object is changed in place without setLayoutParams, so the
						// new heights only take effect through the requestLayout below.
						params.height = height;
						adjusted = true;
					}
				}
			}
			if (adjusted) {
				Log.w("3c.app.cpu", "Adjusted vertical header table, requesting layout!");
				headerVerticalTable.requestLayout();
			}
		}
		else {
			Log.w("3c.app.cpu", "Not data in table!");
		}
    }
}
