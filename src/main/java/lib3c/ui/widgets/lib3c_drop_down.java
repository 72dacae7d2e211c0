/*
 * Drop-down selector built on a text view. Entries come from an array or a resource, the text
 * shows the selected entry, and a click opens a ListView popup under the view. A chosen row
 * dismisses the popup and goes through onEntryChosen to setSelected. setSelected updates the text
 * and tells the listener only when the position changed. Subclasses override onEntryChosen to
 * intercept the choice, and a non-null popupWindow blocks a second popup.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.core.DismissCleaner;
import app.core.PopupDismissTouchListener;

/**
 * Drop-down: shows the selected entry; a tap lists all entries in a popup, and choosing one
 * selects it and tells the listener. OnItemSelectedListener, OnSelectionListener and
 * OnSelectionChangedListener are one listener under three names.
 */
public class lib3c_drop_down extends lib3c_text_view implements View.OnClickListener, AdapterView.OnItemClickListener {
    public interface OnItemSelectedListener {
        void onItemSelected(lib3c_drop_down view, int position);
    }

    public interface OnSelectionListener extends OnItemSelectedListener {
        void onSelected(lib3c_drop_down view, int position);

        /**
         * Lets a listener implement only onSelected, because the view itself always calls
         * onItemSelected.
         */
        @Override
        default void onItemSelected(lib3c_drop_down view, int position) {
            onSelected(view, position);
        }
    }

    public interface OnSelectionChangedListener extends OnItemSelectedListener {
        void onSelectionChanged(lib3c_drop_down view, int position);

        @Override
        default void onItemSelected(lib3c_drop_down view, int position) {
            onSelectionChanged(view, position);
        }
    }

    public PopupWindow popupWindow;
    public String[] entries;
    /**
     * -1 means that nothing is selected.
     */
    public int selected = -1;
    public OnItemSelectedListener listener;

    public lib3c_drop_down(Context context) {
        this(context, null);
    }

    public lib3c_drop_down(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
        // New entries clear the selection and the text without telling the listener.
        selected = -1;
        setText(null);
    }

    public void setEntries(int arrayId) {
        setEntries(getResources().getStringArray(arrayId));
    }

    public String[] getEntries() {
        return entries;
    }

    public int getEntryIndex(String entry) {
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                // Exact, case-sensitive match; with duplicate entries the first one wins.
                if (entries[i].equals(entry))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Selects and shows an entry; a new position is reported to the listener.
     */
    public void setSelected(int position) {
        // Compared before the field is overwritten, so selecting the same position again refreshes
        // the text but stays silent.
        boolean changed = position != selected;
        selected = position;
        String entry = getSelectedEntry();
        setText(entry);
        // A position outside the entries is stored but clears the text and is not reported. For
        // example, setSelected(5) with three entries leaves selected at 5, shows no text and calls
        // no listener.
        if (changed && entry != null && listener != null)
            listener.onItemSelected(this, position);
    }

    /** Selects the entry with this text, or none when it is not listed. */
    public void setSelected(String entry) {
        setSelected(getEntryIndex(entry));
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedEntry() {
        // Guards against positions stored out of range: with three entries, 5 or -1 both return
        // null.
        if (entries == null || selected < 0 || selected >= entries.length)
            return null;
        return entries[selected];
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With nothing to list, or a popup already open, a tap does nothing.
        if (entries == null || entries.length == 0 || popupWindow != null)
            return;
        Context context = getContext();
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(this);
        // The popup is at least half the screen wide, or wider when the view is wider; a 300 px
        // view on a 1080 px screen gets 540 px. The final true makes the popup focusable.
        popupWindow = new PopupWindow(list, Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels / 2), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Reads the theme's background colour for the popup, falling back to dark grey, and the
        // TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        popupWindow.setBackgroundDrawable(new ColorDrawable(a.getColor(0, 0xff202020)));
        a.recycle();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new PopupDismissTouchListener(this));
        popupWindow.setOnDismissListener(new DismissCleaner(this));
        popupWindow.showAsDropDown(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before selecting, so the selection handling runs with the popup already
        // closed.
        if (popupWindow != null)
            popupWindow.dismiss();
        onEntryChosen(position);
    }

    /** A popup entry was chosen. */
    public void onEntryChosen(int position) {
        // Default handling; lib3c_frequency overrides this to send the choice through its own
        // listeners instead.
        setSelected(position);
    }
}
