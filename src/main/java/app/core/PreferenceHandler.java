/*
 * One handler object serves three unrelated callbacks, chosen by kind, which each constructor
 * fixes: a permission request confirmed through a ConfirmDialog, a theme list preference, and a
 * widget gauge percent seek bar. The four generic fields take a different meaning per kind, so
 * each callback casts them back to the types its constructor stored. onResult serves kind 0, and
 * onPreferenceChange treats kind 1 as the theme case and every other kind as the gauge case.
 */
package app.core;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_list_preference;
import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;
import lib3c.widgets.WidgetSettings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

public final class PreferenceHandler implements ConfirmDialog.PermissionCallback, Preference.OnPreferenceChangeListener {
    // 0: permission request, 1: theme preference, 2: gauge percent preference
    public final int kind;
    public final Object target;
    public final Object owner;
    public final Object holder;
    public final int position;

    /**
     * Kind 0 keeps the permissions in target, the fragment in owner, the activity in holder and
     * the request code in position.
     */
    public PreferenceHandler(final String[] permissions, final Fragment fragment, final int requestCode, final Activity activity) {
        kind = 0;
        target = permissions;
        owner = fragment;
        position = requestCode;
        holder = activity;
    }

    @Override
    public void onResult(final boolean yes) {
        final String[] permissions = (String[]) target;
        final Activity activity = (Activity) holder;
        final int requestCode = position;
        final Fragment fragment = (Fragment) owner;
        LogHelper.logAppend(TextBuilder.newBuilder("Requesting permission "), permissions[0], "3c.ui");
        // When a fragment was given it issues the request, so the fragment's own result callback
        // receives it; otherwise the activity does.
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Kind 1 keeps the theme fragment in target, the settings activity in owner and the list
     * preference in holder.
     */
    public PreferenceHandler(final lib3c_theme_fragment target, final lib3c_ui_settings owner, final lib3c_list_preference holder, final int position) {
        kind = 1;
        this.target = target;
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Kind 2 keeps in position the gauge level index g whose percent this seek bar edits.
     */
    public PreferenceHandler(final lib3c_widget_gauge_colors_prefs target, final int position, final lib3c_seek_bar_preference owner, final PreferenceScreen holder) {
        kind = 2;
        this.target = target;
        this.position = position;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        switch (kind) {
            default:
                final lib3c_widget_gauge_colors_prefs lib3c_widget_gauge_colors_prefsThis = (lib3c_widget_gauge_colors_prefs) target;
                final int g = position;
                final lib3c_seek_bar_preference percent = (lib3c_seek_bar_preference) owner;
                final PreferenceScreen ps = (PreferenceScreen) holder;
                final int value = (int) newValue;
                DebugLog3.logWithValue("Seekbar preference percent changed to ", value, "3c.widgets");
                // Percents may not rise with the level index: a new value must not fall below
                // level g+1's percent (checked only when g is below 4) nor exceed level g-1's
                // (checked only when g is above 0). For example, with g=2, level 3 at 40 and level
                // 1 at 80, a value of 30 is raised to 40, stored, shown on the bar, and rejected.
                final int maxPercent = WidgetSettings.getGaugePercent(lib3c_widget_gauge_colors_prefsThis.widgetId, lib3c_widget_base_prefs.widgetConfig, g + 1);
                if (g < 4 && value < maxPercent) {
                    DebugLog3.logWithValue("Seekbar preference percent too low ", maxPercent, "3c.widgets");
                    WidgetSettings.setGaugePercent(lib3c_widget_gauge_colors_prefsThis.widgetId, lib3c_widget_base_prefs.widgetConfig, g, maxPercent);
                    percent.setTitle(lib3c_widget_gauge_colors_prefsThis.getString(R.string.widget_gauge_percent) + " " + FormatUtils.formatPercent(maxPercent));
                    percent.setValue(maxPercent);
                    // Returning false keeps the preference framework from saving the rejected
                    // value; the clamped one was already stored through setGaugePercent.
                    return false;
                }
                final int minPercent = WidgetSettings.getGaugePercent(lib3c_widget_gauge_colors_prefsThis.widgetId, lib3c_widget_base_prefs.widgetConfig, g - 1);
                if (g > 0 && value > minPercent) {
                    DebugLog3.logWithValue("Seekbar preference percent too high ", minPercent, "3c.widgets");
                    WidgetSettings.setGaugePercent(lib3c_widget_gauge_colors_prefsThis.widgetId, lib3c_widget_base_prefs.widgetConfig, g, minPercent);
                    percent.setTitle(lib3c_widget_gauge_colors_prefsThis.getString(R.string.widget_gauge_percent) + " " + FormatUtils.formatPercent(minPercent));
                    percent.setValue(minPercent);
                    return false;
                }
                // An accepted value is stored and titled, then the screen is refreshed before the
                // changes are applied.
                WidgetSettings.setGaugePercent(lib3c_widget_gauge_colors_prefsThis.widgetId, lib3c_widget_base_prefs.widgetConfig, g, value);
                percent.setTitle(lib3c_widget_gauge_colors_prefsThis.getString(R.string.widget_gauge_percent) + " " + FormatUtils.formatPercent(value));
                lib3c_widget_gauge_colors_prefsThis.refreshScreen(ps);
                lib3c_widget_gauge_colors_prefsThis.applyChanges();
                return true;
            case 1:
                final lib3c_theme_fragment lib3c_theme_fragmentThis = (lib3c_theme_fragment) target;
                final lib3c_ui_settings owner2 = (lib3c_ui_settings) owner;
                final lib3c_list_preference preference2 = (lib3c_list_preference) holder;
                final int value2 = position;
                final String value3  = (String) newValue;
                // A result of -1, the fallback given to toInt, selects the system theme, where
                // light follows whether the configuration's night mode is off; any other number
                // means light when nonzero.
                final int ivalue = StringUtils2.toInt(value3, -1);
                if (ivalue != -1) {
                    Prefs.setLightTheme(owner2, ivalue != 0);
                }
                else {
                    int nightMode = lib3c_theme_fragmentThis.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    Prefs.setLightTheme(owner2, nightMode == Configuration.UI_MODE_NIGHT_NO);
                }
                preference2.setSummary(ivalue == -1 ? R.string.prefs_system_theme : (value2 == 1 ? R.string.prefs_light_theme : R.string.prefs_dark_theme));
                owner2.applyTheme();
                return true;
        }
    }
}
