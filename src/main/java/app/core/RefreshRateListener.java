/*
 * Each change runs one sequence: store the chosen frequency, read back the redraw factor that it
 * yields, then update the title and the entries, save, and redraw the preview. The factor is read
 * back from settings rather than taken from newValue. Both calls use the static widget id of the
 * widget being edited.
 */
package app.core;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * A new graph redraw factor for the edited widget: stored, shown in the title and the rate entries,
 * and its preview redrawn.
 */
public final class RefreshRateListener implements Preference.OnPreferenceChangeListener {
    public final lib3c_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    public final PreferenceScreen screen;

    public RefreshRateListener(lib3c_widget_prefs prefs, lib3c_ui_settings settings, PreferenceScreen screen) {
        this.prefs = prefs;
        this.settings = settings;
        this.screen = screen;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        WidgetUtils.setUpdateFrequency(settings, lib3c_widget_base_prefs.widgetId, (String) newValue);
        int rate = WidgetUtils.getGfxRedraw(settings, lib3c_widget_base_prefs.widgetId);
        preference.setTitle(settings.getString(R.string.prefs_title_widget_gfx_refresh_rate) + " (" + rate + "x1)");
        prefs.updateGfxRateEntries((ListPreference) preference, rate);
        prefs.savePreferences();
        prefs.refreshPreview();
        // Returning true lets the preference also keep the new value itself.
        return true;
    }
}
