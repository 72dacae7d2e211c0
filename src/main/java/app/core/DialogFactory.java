// provisional: owned by issue 4
package app.core;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import lib3c.ui.widgets.lib3c_search_view;

public class DialogFactory {
    public static void setup(Activity activity) {
    }

    public static ThemedAlertBuilder createBuilder(Activity activity) {
        return new ThemedAlertBuilder(activity, 0);
    }

    public static lib3c_search_view createSearchView(Activity activity, View anchor, int count, String query, MenuItem item, SearchView.OnQueryTextListener textListener, SearchView.OnCloseListener closeListener, SearchView.OnSuggestionListener suggestionListener, boolean filter) {
        lib3c_search_view view = new lib3c_search_view(activity);
        view.setQuery(query, false);
        view.setOnQueryTextListener(textListener);
        view.setOnCloseListener(closeListener);
        view.setOnSuggestionListener(suggestionListener);
        item.setActionView(view);
        return view;
    }
}
