package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;

import lib3c.ui.widgets.lib3c_search_view;

/**
 * Makes the app's dialogs and search fields, and answers the screen questions that layouts ask.
 */
public final class DialogFactory {
    /**
     * @return a builder of a dialog in the app's theme
     */
    public static ThemedAlertBuilder create(Context context) {
        return new ThemedAlertBuilder(context, ThemedAlertBuilder.DEFAULT_STYLE);
    }

    /**
     * Writes the list's items into the zip that is its right item, off the UI thread, then tells
     * its listener.
     */
    public static void execute(final Context context, final ListBuilder list) {
        new BackgroundTask2<Void, Void, Boolean>(10) {
            @Override
            public Boolean doInBackground(Void... params) {
                return list.rightItem != null && DialogChoice.show(context, list, null);
            }

            @Override
            public void onPostExecute(Boolean written) {
                if (list.listener != null) list.listener.onListWritten(list, written);
            }
        }.execute();
    }

    public static ThemedAlertBuilder createBuilder(Context context) {
        return create(context);
    }

    public static ThemedAlertBuilder themedBuilder(Context context) {
        return create(context);
    }

    /**
     * Puts a search field in the menu item. A filter applies as it is typed; a search is
     * submitted. Its suggestions come from the history of group.
     */
    public static lib3c_search_view createSearchView(Activity activity, String group, int count, String query, MenuItem item,
                                                     androidx.appcompat.widget.SearchView.OnCloseListener closeListener,
                                                     androidx.appcompat.widget.SearchView.OnQueryTextListener queryListener,
                                                     androidx.appcompat.widget.SearchView.OnSuggestionListener suggestionListener,
                                                     boolean filter) {
        lib3c_search_view view = new lib3c_search_view(activity);
        view.setSuggestionsAdapter(new SearchHistoryAdapter(activity, null, group));
        view.setSubmitButtonEnabled(!filter);
        if (query != null && query.length() != 0) {
            view.setIconified(false);
            view.setQuery(query, false);
        }
        view.setOnCloseListener(closeListener);
        view.setOnQueryTextListener(queryListener);
        view.setOnSuggestionListener(suggestionListener);
        item.setActionView(view);
        return view;
    }

    /**
     * True on a large screen (a tablet), where layouts have room for more.
     */
    public static boolean isLargeScreen(Context context) {
        return Prefs.getScreenLayout(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        return isLargeScreen(context);
    }

    /**
     * True when the display refreshes at twice the usual 60 Hz or more.
     */
    public static boolean isDoubleRate(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getRefreshRate() >= 120;
    }

    /**
     * Opens the system's battery optimisation list, where the app can be let run in the
     * background, so that the settings it applies at boot are applied.
     */
    public static void showBootSetup(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("3c.ui", "No battery optimisation settings", e);
        }
    }

    /**
     * Gives a new activity's window the theme's state.
     */
    public static void setup(Activity activity) {
        ViewUtils.refreshState(activity);
    }
}
