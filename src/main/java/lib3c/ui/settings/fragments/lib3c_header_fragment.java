package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core.HeaderClickListener;
import app.core.ViewUtils;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * The headers of the settings: each opens its fragment through the activity; the help and translate
 * headers have their own click handling.
 */
public class lib3c_header_fragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(ViewUtils.getInstance().getHeaderId(), rootKey);
        Preference translate = findPreference(getString(R.string.PREFSKEY_TRANSLATE));
        if (translate != null)
            translate.setOnPreferenceClickListener(new HeaderClickListener(this, 0));
        Preference help = findPreference(getString(R.string.PREFSKEY_HELP));
        if (help != null)
            help.setOnPreferenceClickListener(new HeaderClickListener(this, 1));
    }
}
