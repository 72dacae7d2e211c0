/*
 * Loads the theme colour screen and gives each of its three colour rows a click handler. The
 * handler opens a ColorPickerDialog seeded with the row's stored colour, or the current text
 * colour if none is stored. ThemeColorListener receives the chosen colour together with the row
 * and its kind.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core.ColorPickerDialog;
import app.core.Prefs;
import app.core.ThemeColorListener;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * The colours of user, system and kernel items; each opens the colour picker.
 */
public class lib3c_theme_colors_fragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(R.xml.at_hcs_theme_colors, rootKey);
        int[] keys = {R.string.PREFSKEY_USER_COLOR, R.string.PREFSKEY_SYSTEM_COLOR, R.string.PREFSKEY_KERNEL_COLOR};
        for (int i = 0; i < keys.length; i++) {
            final Preference pref = findPreference(getString(keys[i]));
            // Copied to a final local so that each listener captures its own index: 0 user, 1
            // system, 2 kernel.
            final int kind = i;
            if (pref != null) pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Looked up at click time, when the fragment is attached to its activity.
                    lib3c_ui_settings settings = (lib3c_ui_settings) getActivity();
                    new ColorPickerDialog(settings, new ThemeColorListener(lib3c_theme_colors_fragment.this, settings, pref, kind),
                            Prefs.getInt(pref.getKey(), Prefs.getTextColor())).show();
                    return true;
                }
            });
        }
    }
}
