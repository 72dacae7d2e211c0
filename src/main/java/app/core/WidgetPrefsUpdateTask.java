/*
 * Applies a widget type change for the widget being configured, then updates the settings screen
 * to match. The background step saves the widget key, redraws the widget, asks the scheduler
 * service to update it and records the type on the content fragment. The post step then turns the
 * enable controls on or off by type and refreshes the summary. Both steps use the shared current
 * widget id, so it must stay the same until the task ends.
 */
package app.core;

import android.os.RemoteException;

import androidx.preference.Preference;

import ccc71.at.widgets.at_widget_graph_2x1;

import lib3c.services.WidgetsScheduler;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public class WidgetPrefsUpdateTask extends BackgroundTask2 {
    public final lib3c_switch_preference enableSwitch;
    public final Preference enablePreference;
    public final Preference summaryPreference;
    public final String widgetKey;
    public final lib3c_widget_content_prefs contentPrefs;
    public final lib3c_ui_settings settings;
    public final int widgetType;

    public WidgetPrefsUpdateTask
            (lib3c_widget_content_prefs prefs_fragment,
             lib3c_ui_settings settings,
             String widget_key, int widgetType,
             lib3c_switch_preference enable_pref,
             Preference widget_preference,
             Preference summary_pref)
    {
        super(10);
        contentPrefs = prefs_fragment;
        this.settings = settings;
        widgetKey = widget_key;
        this.widgetType = widgetType;
        enableSwitch = enable_pref;
        enablePreference = widget_preference;
        summaryPreference = summary_pref;
    }

    @Override
    public Object doInBackground(Object[] brr)
    {
        // The key is saved before the widget is redrawn, so the update reads the new setting.
        WidgetPrefsEditor editor = new WidgetPrefsEditor(settings);
        editor.setWidgetKey(lib3c_widget_base_prefs.widgetId);
        editor.apply();
        WidgetUtils.updateWidget(settings, lib3c_widget_base_prefs.widgetId, widgetKey);
        WidgetsScheduler wsched = WidgetsScheduler.connect(settings);
        // A scheduler that failed to connect, or has no binder, is skipped and the widget relies
        // on the direct update above.
        if (wsched != null && wsched.scheduler != null) try {
            wsched.scheduler.update(lib3c_widget_base_prefs.widgetId);
        } catch (RemoteException ignored) {
        }
        // Disconnect is called even when the connection returned null.
        WidgetsScheduler.disconnect(settings, wsched);
        contentPrefs.setWidgetType(this.widgetType);
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        int temp = this.widgetType;
        // Type 19 and any type that is not a graph turn the switch off and disable it, while the
        // enable preference keeps its current state.
        if (temp == 19 || !at_widget_graph_2x1.isGraphType(temp)) {
            if (this.enableSwitch != null) {
                this.enableSwitch.setChecked(false);
                this.enableSwitch.setEnabled(false);
            }
        } else {
            if (this.enableSwitch != null) {
                this.enableSwitch.setEnabled(true);
            }

            if (this.enablePreference != null) {
                this.enablePreference.setEnabled(true);
            }
        }

        // summaryPreference must be non-null because it is used without a check, unlike the two
        // enable preferences.
        this.summaryPreference.setSummary(WidgetUtils.getSummary(this.settings, WidgetUtils.getWidgetSetting(this.settings, lib3c_widget_base_prefs.widgetId)));
        this.contentPrefs.refresh();
        return;
    }
}
