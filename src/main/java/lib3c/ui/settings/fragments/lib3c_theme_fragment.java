/*
 * Shows the theme list with a value built from Prefs and hands its changes to PreferenceHandler,
 * together with the current light flag.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.core.PreferenceHandler;
import app.core.Prefs;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_list_preference;

/**
 * Theme settings: light, dark or as the system; the colours are in lib3c_theme_colors_fragment.
 */
public class lib3c_theme_fragment extends PreferenceFragmentCompat {
    /** ContextTask reads it before it reapplies the theme; it carries no setting. */
    public static final int FLAG = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(R.xml.at_hcs_theme, rootKey);
        lib3c_list_preference theme = findPreference(getString(R.string.PREFSKEY_THEME));
        if (theme != null) {
            // 1 for light and 0 for dark; it is computed even when the theme follows the system,
            // because the handler receives it either way.
            int light = Prefs.isLightTheme() ? 1 : 0;
            if (!Prefs.isThemeFixed()) {
                // "-1" selects the entry that follows the system theme, while "0" and "1" select
                // the fixed dark and light themes.
                theme.setValue("-1");
                theme.setSummary(R.string.prefs_system_theme);
            } else {
                theme.setValue(String.valueOf(light));
                theme.setSummary(light == 1 ? R.string.prefs_light_theme : R.string.prefs_dark_theme);
            }
            theme.setOnPreferenceChangeListener(new PreferenceHandler(this, (lib3c_ui_settings) getActivity(), theme, light));
        }
    }
}
