/*
 * Drives a search view in one of two modes chosen at construction. In filter mode a submitted
 * query becomes the shared lowercase filter, is saved per screen id and in search history, and the
 * host is reset; closing the view clears it. In search mode the query goes to history and is
 * written to the host as a TextSink. Suggestion taps copy the stored string into the view.
 */
package app.core;

import android.util.Log;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import lib3c.ui.widgets.lib3c_search_view;

public class SearchListener implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    public final SearchFragment host;
    /**
     * Assigned after construction; the submit and suggestion handlers dereference it, so it must
     * be set first.
     */
    public lib3c_search_view searchView;
    public final boolean filterMode;

    public SearchListener(SearchFragment host, boolean filterMode) {
        this.host = host;
        this.filterMode = filterMode;
    }

    @Override
    public boolean onClose() {
        // clear filter on close
        Log.v("3c.ui", "Search/filter onClose()");
        // Nothing is cleared in search mode or when no filter is active.
        if (filterMode && SearchFragment.filterText != null) {
            SearchFragment.filterText = null;
            host.appliedFilter = null;
            FragmentActivity activity = host.getActivity();
            if (activity instanceof TextSource) {
                String id = ((TextSource) activity).describe();
                if (id != null) {
                    Log.v("3c.ui", "Clearing filter information from screen id " + id);
                    // The screen's entry is kept but set to null rather than removed.
                    SearchFragment.filterByScreen.put(id, null);
                }
            }
            ((Reporter) host).reset();
        }
        // Returning false lets the view run its own close handling after the filter is cleared.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (filterMode) {
            // An empty query removes the filter; otherwise it is lowercased in the default locale,
            // so "CPU" is stored as "cpu".
            SearchFragment.filterText = query.length() == 0 ? null : query.toLowerCase(Locale.getDefault());
            host.appliedFilter = SearchFragment.filterText;
            FragmentActivity activity = host.getActivity();
            if (activity instanceof TextSource) {
                String id = ((TextSource) activity).describe();
                if (id != null) {
                    Log.v("3c.ui", "Saving filter information " + SearchFragment.filterText + " from screen id " + id);
                    SearchFragment.filterByScreen.put(id, SearchFragment.filterText);
                    SearchHistory historyManager = new SearchHistory(host.getAppContext());
                    boolean modified = historyManager.addSearchString(id, SearchFragment.filterText);
                    historyManager.close();
                    // refresh suggestions with current filter string
                    if (modified) {
                        final lib3c_search_view searchView = this.searchView;
                        // The suggestion cursor is replaced with a fresh searchHistory(id, "")
                        // cursor for this screen.
                        searchView.getSuggestionsAdapter().changeCursor(searchView.searchHistory.searchHistory(id, ""));
                    }
                }
            }
            ((Reporter) host).reset();

            // Focus is cleared so the view stops editing once the filter is applied.
            searchView.clearFocus();
        } else {
            FragmentActivity activity = host.getActivity();
            if (activity instanceof TextSource) {
                String id = ((TextSource) activity).describe();
                if (id != null) {
                    Log.v("3c.ui", "Saving search information " + query + " from screen id " + id);
                    SearchHistory historyManager = new SearchHistory(host.getAppContext());
                    boolean modified = historyManager.addSearchString(id, query.toLowerCase());
                    historyManager.close();
                    // refresh suggestions with current search string
                    if (modified) searchView.refreshSuggestions(id);
                }
            }
            ((TextSink)host).write(query.length() != 0 ? query.toLowerCase(Locale.getDefault()) : null);
        }
        // Returning true tells the view the submit was handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.w("3c.ui", "New filter: " + newText);
        // Each keystroke only updates the host's label; the filter changes only on submit.
        if (host instanceof Reporter) ((Reporter) host).setLabel(newText);
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // when a user selects a suggestion from the suggestion list
        SearchHistoryAdapter adapter = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        String s = adapter.getSearchString(position);
        // Selecting fills the query without submitting; clicking passes true, which also submits
        // it and runs onQueryTextSubmit.
        searchView.setQuery(s, false);
        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // when a user clicks a suggestion from the suggestion list
        SearchHistoryAdapter adapter = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        String s = adapter.getSearchString(position);
        searchView.setQuery(s, true);
        return true;
    }



}
