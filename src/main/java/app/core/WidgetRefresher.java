package app.core;

import android.content.Context;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Rebuilds every placed widget in the background once their refresh rate changed (DispatchListener
 * kind 15), so they pick the new rate up.
 */
public class WidgetRefresher extends BackgroundTask3 {
    public final Context context;

    public WidgetRefresher(lib3c_widget_prefs prefs) {
        super(10);
        this.context = prefs.getActivity().getApplicationContext();
    }

    @Override
    public void runInBackground() {
        lib3c_widget_base.updateWidgets(context, null, true, true, true);
    }
}
