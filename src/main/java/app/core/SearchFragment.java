/*
 * A base fragment that adds a filter box, a search box, or both, to the action bar and tracks when
 * it is shown. A subclass gets the filter box by implementing Reporter, which is reset when the
 * filter changes. It gets the search box by implementing TextSink, which receives each submitted
 * query in lower case. The filter text is one static value shared by every instance and is
 * remembered per screen id in filterByScreen; the id comes from the activity's
 * TextSource.describe(). onShown2 may run before the view or activity exists, so it records a
 * pending show that onResume replays. The app filter cycles All, User, System and is saved per
 * fragment tag. Tasks left in runningTasks are cancelled when the fragment is destroyed.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

import java.util.HashMap;
import java.util.Locale;

import lib3c.lib3c_2;
import lib3c.ui.widgets.lib3c_search_view;

public class SearchFragment extends Fragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, FragmentTitleSource {

    /**
     * Static and shared by all instances: maps a screen id to its filter text, with null stored
     * after the filter is closed.
     */
    public static HashMap<String, String> filterByScreen = new HashMap<>();
    /**
     * The shared filter in lower case, or null when there is none.
     */
    public static String filterText = null;

    /**
     * Built by setView2 or updateView2 and returned by onCreateView; null until one of them runs.
     */
    public ViewGroup rootView;

    public Context appContext;

    /**
     * Both boxes are rebuilt in onCreateOptionsMenu and stay null for fragments that do not
     * implement the matching interface.
     */
    public lib3c_search_view searchView;
    public lib3c_search_view filterView;

    // Set when the fragment was asked to show before its view was ready
    public boolean pendingShow = false;
    // Whether the fragment is currently shown
    public boolean visible = false;
    // Set whenever a new view has been inflated
    public boolean viewReady = true;
    // Last text filter applied to the view
    public String appliedFilter = null;
    // Filter for applications
    public enum FilterType {
        All,
        User,
        System
    }
    /**
     * Restored from prefs in onCreate and from saved state in onViewStateRestored.
     */
    public FilterType appFilter = FilterType.All;

    // Keep a list of running background tasks
    public final HashMap<BackgroundTask2<?,?,?>, Exception> runningTasks = new HashMap<>();

    @Override
    public String getLabel() {
        FragmentActivity activity = getActivity();
        // Activities that are not a FragmentTitleSource get a fixed fallback string.
        return (activity instanceof FragmentTitleSource) ? ((FragmentTitleSource)activity).getLabel() : "https://help.example/android/?q=node/456";
    }

    public final void clearFilterSuggestions() {
        if (filterView != null) {
            Log.d("3c.ui", "clearSuggestionCursor_filter(" + this + ")");
            filterView.clearSuggestionCursor();
        }
    }

    public final void clearSearchSuggestions() {
        if (searchView != null) {
            Log.d("3c.ui", "clearSuggestionCursor_search(" + this + ")");
            searchView.clearSuggestionCursor();
        }
    }

    public Context getAppContext() {
        // Prefers the cached context, then the activity's application context, then the global one
        // from lib3c_2.
        if (appContext == null) {
            appContext = getActivity();
            if (appContext != null)
                appContext = appContext.getApplicationContext();
        }
        if (appContext == null)
            appContext = lib3c_2.getAppContext();

        return appContext;
    }

    public void invalidateMenu() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing())
            activity.invalidateOptionsMenu();
    }

    public boolean isActivityGone() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public void onHidden2() {
        visible = false;
        Log.d("3c.ui", getClass().getSimpleName()+".onHidden()");
        if (searchView != null)
            searchView.clearFocus();
        if (filterView != null)
            filterView.clearFocus();
    }

    /**
     * Subclasses override this; the base call returns Fragment's default of false.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        // for sub-classes
        return super.onContextItemSelected(item);
    }

    /*
     * Fragment overrides
     */

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // get the app context for later
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean onClose() {
        Log.v("3c.ui", "Search/filter onClose()");
        // Only acts when a filter is set. It clears the shared filter, stores null for this screen
        // rather than removing the key, and resets the reporter so it shows everything again.
        if (filterText != null) {
            filterText = null;
            appliedFilter = null;
            FragmentActivity activity = getActivity();
            if (activity instanceof TextSource) {
                String describe = ((TextSource) activity).describe();
                if (describe != null) {
                    Log.v("3c.ui", "Clearing filter information from screen id " + describe);
                    filterByScreen.put(describe, null);
                }
            }
            if (this instanceof Reporter)
                ((Reporter)this).reset();
        }
        // Returning false lets the SearchView also run its default close handling.
        return false;
    }

    @Override
    public final boolean onContextItemSelected(@NonNull MenuItem item) {
        Log.v("3c.ui", getClass().getSimpleName()+".onContextItemSelected()");

        // Context menu selections are offered to fragments in turn; hidden fragments return false
        // so the shown one can handle the item.
        if (visible) {
            Log.d("3c.ui", getClass().getSimpleName() + ".onContextItemSelected() - visible, calling onMenuItemSelected");
            return onMenuItemSelected(item);
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored ordinal picks the enum value; the default 0 gives All, and an ordinal past
        // System would throw.
        int value = Prefs.getInt("appFilter_" + getTag(), 0);
        appFilter = FilterType.values()[value];

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The filter box is rebuilt each time the menu is created; it receives the reporter's
        // count and the shared filterText.
        if (this instanceof Reporter) {
            Reporter reporter = (Reporter) this;

            Log.v("3c.ui", "Updating filter view");
            // inflate the menu items for use in the action bar
            inflater.inflate(R.menu.menu_filter, menu);
            MenuItem item = menu.findItem(R.id.menu_filter);

            // Setup the search view
            clearFilterSuggestions();
            FragmentActivity activity = getActivity();
            SearchListener listener = new SearchListener(this, true);
            // The listener and the fragment keep the same view instance; true marks it as the
            // filter box.
            listener.searchView = filterView = DialogFactory.createSearchView(activity, null, reporter.getCount(), filterText, item, listener, listener, listener, true);
        }

        if (this instanceof TextSink) {
            TextSink sink = (TextSink) this;

            Log.v("3c.ui", "Updating search view");
            // inflate the menu items for use in the action bar
            inflater.inflate(R.menu.menu_search, menu);
            MenuItem item = menu.findItem(R.id.menu_search);

            // Setup the search view
            clearSearchSuggestions();
            FragmentActivity activity = getActivity();
            SearchListener listener = new SearchListener(this, false);
            // The search box also starts from the shared filterText, and false marks it as the
            // search box.
            listener.searchView = searchView = DialogFactory.createSearchView(activity, null, sink.size(), filterText, item, listener, listener, listener, false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built earlier by setView2; if that never ran, the fragment has no view.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancel running tasks to avoid leaks
        HashMap<BackgroundTask2<?,?,?>, Exception> taskList = new HashMap<>(runningTasks);
        runningTasks.clear();
        if (taskList.size() != 0) {
            for (BackgroundTask2 task : taskList.keySet()) {
                if (task != null) {
                    // Tasks whose state is 3 are not cancelled; they are logged, with the
                    // Exception stored for them as the trace.
                    if (task.state == 3)
                        Log.w("3c.ui", "Leaked task " + task, taskList.get(task));
                    else try {
                        task.cancel(false);
                    } catch (Exception e) {
                        Log.e("3c.ui", "Cannot cancel task", e);
                    }
                }
            }
        }

        // Only destroy if attached to an activity
        if (getActivity() != null) {
            // super.onDestroy runs only while attached, and any exception it throws is dropped.
            try {
                super.onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // clear search view cursors
        clearSearchSuggestions();
        clearFilterSuggestions();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // toggle the appFilter
        if (item.getItemId() == R.id.menu_filter_app) {
            // Each tap moves one step, e.g. User becomes System and System wraps back to All.
            switch (appFilter) {
                case All:
                    appFilter = FilterType.User;
                    break;
                case User:
                    appFilter = FilterType.System;
                    break;
                case System:
                    appFilter = FilterType.All;
                    break;
            }

            // Store the new value
            Prefs.putInt("appFilter_" + getTag() ,appFilter.ordinal());
            Log.w("3c.ui", "New app filter appFilter_" + getTag() + ": " + appFilter);

            // refresh the menu
            invalidateMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // update system filter on text change in the filter view
        LogHelper.logAppend(StringBuilders.create("New filter: ", newText, " / "), filterText, "3c.ui");
        if (this instanceof Reporter) {
            Reporter reporter = (Reporter) this;
            reporter.setLabel(newText);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Handle the system filter text
        if (this instanceof Reporter) {
            // An empty query clears the filter; otherwise it is lower-cased with the default
            // locale, e.g. "Mail" becomes "mail".
            filterText =  query.length() == 0 ? null : query.toLowerCase(Locale.getDefault());
            appliedFilter = filterText;
            // Store the current filter text
            FragmentActivity activity = getActivity();
            if (activity instanceof TextSource) {
                String screenId = ((TextSource) activity).describe();
                if (screenId != null) {
                    Log.v("3c.ui", "Saving filter information " + filterText + " from screen id " + screenId);
                    filterByScreen.put(screenId, filterText);
                    // Add the filter text to the suggestion history
                    SearchHistory db = new SearchHistory(getAppContext());
                    // addSearchString reports whether the history changed; only then is the filter
                    // box's suggestion cursor replaced with a fresh history query for this screen
                    // with an empty prefix.
                    boolean needUpdate = db.addSearchString(screenId, filterText);
                    db.close();

                    // Update suggestions if there was a change in the database
                    if (needUpdate) {
                        filterView.getSuggestionsAdapter().changeCursor(filterView.searchHistory.searchHistory(screenId, ""));
                    }
                }
            }
            ((Reporter) this).reset();
            // Make sure that the search field does not have focus
            if (filterView != null) {
                filterView.clearFocus();
            }
        }
        // Forward the search text to the result view

        if (this instanceof TextSink) {
            FragmentActivity activity = getActivity();
            if (activity instanceof TextSource) {
                String describe = ((TextSource) activity).describe();
                if (describe != null) {
                    Log.v("3c.ui", "Saving search information " + query + " from screen id " + describe);
                    // Add the search string to the suggestion history
                    SearchHistory db = new SearchHistory(getAppContext());
                    boolean needUpdate = db.addSearchString(describe, query.toLowerCase());
                    db.close();
                    if (needUpdate) {
                        searchView.refreshSuggestions(describe);
                    }
                }
            }
            ((TextSink) this).write(query.length() == 0 ? null : query.toLowerCase(Locale.getDefault()));
        }
        // Returning true marks the submit as handled, so the SearchView takes no default action.
        return true;
    }

    @Override
    public void onResume() {
        ViewUtils.setupActivity(getActivity());
        Fragment parent = getParentFragment();
        // While a BaseFragment parent's view is not ready, the pending show is not replayed.
        if (parent instanceof BaseFragment && !((BaseFragment) parent).viewReady) {
            super.onResume();
            return;
        }

        // just in case
        if (!visible && pendingShow)
            onShown2();

        super.onResume();
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Copy the selected suggestion to the search view query, but do not submit
        SearchHistoryAdapter adapter = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        // Fills the query without submitting; a click below submits, which leads to
        // onQueryTextSubmit.
        searchView.setQuery(adapter.getSearchString(position), false);
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the static filter, which onViewStateRestored writes back for every instance.
        outState.putString("filterText", SearchFragment.filterText);
        outState.putInt("filterType", appFilter.ordinal());
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // Copy the selected suggestion to the search view query
        SearchHistoryAdapter adapter = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        searchView.setQuery(adapter.getSearchString(position), true);
        return true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            filterText = savedInstanceState.getString("filterText");
            // A missing key reads as 0, which is All.
            appFilter = FilterType.values()[savedInstanceState.getInt("filterType")];
        }
    }

    public void onShown2() {
        Log.v("3c.ui", getClass().getSimpleName()+".onShown() - "+visible+" - "+pendingShow+" - "+ rootView+" - "+getActivity());
        // Make sure we do not use or set a view that does not exist yet
        if (rootView != null && getActivity() != null) {
            visible = true;
            pendingShow = false;
        } else {
            pendingShow = true;
        }

        // Retrieve the filter stored for this screen
        FragmentActivity activity = getActivity();
        if (activity instanceof TextSource) {
            String describe = ((TextSource) activity).describe();
            if (describe != null)
                filterText = filterByScreen.get(describe);
            Log.v("3c.ui", "Retrieved filter information " + filterText + " from screen id " + describe);
        }

        // Compares references, so equal text held in a different String object still counts as a
        // change and triggers a reset.
        if (appliedFilter != filterText) {
            Log.v("3c.ui", "Text filter changed, updating view with " + filterText);
            appliedFilter = filterText;
            if (this instanceof Reporter)
                ((Reporter) this).reset();
        }

        // Rebuilds the menu so the boxes pick up the current filter.
        if ((this instanceof Reporter) || (this instanceof TextSink)) {
            invalidateMenu();
        }
    }

    public void setView2(LayoutInflater inflater, ViewGroup container, int layout) {
        Log.v("3c.ui", getClass().getSimpleName()+".setView()");
        // Associate the view to this fragment
        Activity activity = getActivity();
        // Prefers the activity's inflater and falls back to the one passed in.
        LayoutInflater actualInflater = activity != null ? activity.getLayoutInflater() : inflater;
        // Not attached to the container; the view reaches the screen when onCreateView returns it.
        rootView = (ViewGroup) actualInflater.inflate(layout, container, false);

        // Perform operations on the view based on theming prefs
        ViewUtils.themeView(getAppContext(), rootView, this instanceof LayoutFragment);
        if (Prefs.extraColumnsEnabled())
            ViewUtils.applyColumns(getAppContext(), rootView, getExtraColumns());

        // Show again once the new view is in place
        if (visible) {
            pendingShow = true;
            visible = false;
        }
        viewReady = true;

        invalidateMenu();
    }

    public void updateView2(int layout) {
        Log.v("3c.ui", getClass().getSimpleName()+".updateView()");
        Activity activity = getActivity();
        // Without an activity it returns early, before the menu is refreshed.
        if (activity == null)
            return;
        // Replaces the content inside the fragment's current view instead of creating a new one.
        ViewGroup parent = (ViewGroup) getView();
        if (parent != null) {
            parent.removeAllViews();
            // With attachToRoot true, inflate returns the parent, so rootView becomes the
            // fragment's own view.
            rootView = (ViewGroup) activity.getLayoutInflater().inflate(layout, parent, true);
            ViewUtils.themeView(activity, rootView, this instanceof LayoutFragment);
            if (Prefs.extraColumnsEnabled())
                ViewUtils.applyColumns(activity, rootView, getExtraColumns());
            viewReady = true;
        }
        invalidateMenu();
    }

    /**
     * Returns the column layout for applyColumns when extra columns are enabled; the base returns
     * null and subclasses override it.
     */
    public int[][] getExtraColumns() {
        return null;
    }
}
