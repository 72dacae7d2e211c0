/*
 * Switches the widget preference screen to another widget id. The background step saves the old
 * widget's values, moves the shared static id, loads the new widget's values and records the id in
 * the settings intent. The post step then rebuilds the screen and refreshes the preview for that
 * id.
 */
package app.core;

import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceScreen;

import ccc71.cpu.huawei.R;

import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * background task for widget preferences
 */
public class WidgetPrefsLoadTask extends BackgroundTask2 {
    public final lib3c_widget_prefs widgetPrefs;
    public final int widgetId;
    public final PreferenceScreen screen;

    public WidgetPrefsLoadTask(lib3c_widget_prefs widgetPrefs, int widgetId, PreferenceScreen screen) {
        super(10);

        this.widgetPrefs = widgetPrefs;
        this.widgetId = widgetId;
        this.screen = screen;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // switch the preferences to the new widget id
        widgetPrefs.savePreferences();
        // Saving has to happen before this assignment, because the static id decides which
        // widget's values are written and which are read.
        lib3c_widget_base_prefs.widgetId = widgetId;
        widgetPrefs.loadPreferences();
        Log.v("3c.widgets", "NEW widget_id=" + lib3c_widget_base_prefs.widgetId);

        // store the current widget id in the intent
        if (widgetPrefs.settings.getIntent() != null)
            widgetPrefs.settings.getIntent().putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.widgetId);

        return null;
    }

    @Override
    public void onPostExecute(Object param) {
        // Relies on the widget id set in doInBackground
        ListPreference gfx = (ListPreference) screen.findPreference(widgetPrefs.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE));
        // The refresh-rate preference may be absent from the screen, in which case its title and
        // entries are left as they are.
        if (gfx != null) {
            int divisor = WidgetUtils.getGfxDivisor(widgetPrefs.settings, lib3c_widget_base_prefs.widgetId);
            // The title gains the divisor in brackets; for example, a divisor of 2 gives " (2x1)",
            // and the entries are then rebuilt for that divisor.
            gfx.setTitle(widgetPrefs.getString(R.string.prefs_title_widget_gfx_refresh_rate) + " (" + divisor + "x1)");
            widgetPrefs.updateGfxRateEntries(gfx, divisor);
        }

        // update the preference screen
        widgetPrefs.hideActionPrefs(screen);
        widgetPrefs.initPreferences(screen);
        widgetPrefs.configureWidgetPrefs(screen);

        // refresh the widget preview
        Log.w("3c.widgets", "Attempt to refresh widget preview");
        // The preview refresh comes last, after the screen has been hidden, initialised and
        // configured for the new widget id.
        widgetPrefs.refreshPreview();
    }
}
