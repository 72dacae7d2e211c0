package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core.ConfirmClickListener;
import app.core.SettingsPrefListener;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * General settings: language, navigation menu reset, the "ask me again" answers, the cache, the
 * in-app purchases and the donations.
 */
public class lib3c_general_fragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(R.xml.at_hcs_general, rootKey);
        lib3c_ui_settings settings = (lib3c_ui_settings) getActivity();
        Preference pref = findPreference(getString(R.string.PREFSKEY_LANGUAGE));
        if (pref != null)
            pref.setOnPreferenceChangeListener(new SettingsPrefListener(settings, 1));
        pref = findPreference(getString(R.string.PREFSKEY_RESET_NAV));
        if (pref != null)
            pref.setOnPreferenceClickListener(new SettingsPrefListener(settings, 2));
        pref = findPreference(getString(R.string.PREFSKEY_INAPPS));
        if (pref != null)
            pref.setOnPreferenceClickListener(new SettingsPrefListener(settings, 5));
        pref = findPreference(getString(R.string.PREFSKEY_DONATE));
        if (pref != null)
            pref.setOnPreferenceClickListener(new SettingsPrefListener(settings, 4));
        pref = findPreference(getString(R.string.PREFSKEY_RESET_YESNO));
        if (pref != null)
            pref.setOnPreferenceClickListener(new ConfirmClickListener(this, settings, 0));
        pref = findPreference(getString(R.string.PREFSKEY_CLEAR_CACHE));
        if (pref != null)
            pref.setOnPreferenceClickListener(new ConfirmClickListener(this, settings, 1));
    }
}
