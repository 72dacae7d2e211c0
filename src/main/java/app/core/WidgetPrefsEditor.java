package app.core;

import android.content.Context;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;

/**
 * Writes the settings of the widget whose key it is given, marking it for its next update.
 */
public class WidgetPrefsEditor extends DatabasePreferencesEditor {
    public WidgetPrefsEditor(Context context) {
        super(Prefs.getPrefs());
    }

    public void setWidgetKey(int widgetId) {
        if (!lib3c_widget_base_prefs.changedWidgetIds.contains(widgetId))
            lib3c_widget_base_prefs.changedWidgetIds.add(widgetId);
    }
}
