package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import app.core.SearchHistory;

/**
 * Search field whose suggestions come from the search history of a screen.
 */
public class lib3c_search_view extends SearchView {
    public SearchHistory searchHistory;

    public lib3c_search_view(Context context) {
        this(context, null);
    }

    public lib3c_search_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchHistory = new SearchHistory(context);
    }

    /** Drops the suggestion cursor, closing it. */
    public void clearSuggestionCursor() {
        CursorAdapter adapter = getSuggestionsAdapter();
        if (adapter != null)
            adapter.changeCursor(null);
    }

    /** Reloads the suggestions of the screen group from the history. */
    public void refreshSuggestions(String group) {
        CursorAdapter adapter = getSuggestionsAdapter();
        if (adapter != null)
            adapter.changeCursor(searchHistory.searchHistory(group, ""));
    }
}
