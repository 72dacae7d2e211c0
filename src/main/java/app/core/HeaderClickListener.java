/*
 * Handles clicks on settings header preferences for one header fragment, with the behaviour chosen
 * by the action code passed to the constructor. Action 0 opens the translation activity. Any other
 * value shows the help fragment in the settings container, reusing an instance already registered
 * under its tag. Both paths report the click as not handled.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class HeaderClickListener implements Preference.OnPreferenceClickListener {
    public final int action;
    public final lib3c_header_fragment fragment;

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.action) {
            case 0:
                lib3c_header_fragment lib3c_header_fragment = this.fragment;
                lib3c_header_fragment.startActivity(new Intent(lib3c_header_fragment.getActivity(), lib3c_translate.class));
                return false;
            default:
                lib3c_header_fragment lib3c_header_fragment2 = this.fragment;
                lib3c_ui_settings lib3c_ui_settings = (lib3c_ui_settings) lib3c_header_fragment2.getActivity();
                Bundle bundle = new Bundle();
                // Arguments go only on the new instance. If a tagged fragment is found below, that
                // one is used instead and keeps its own arguments.
                bundle.putBoolean("inapp", true);
                Fragment lib3c_help_fragment = new lib3c_help_fragment();
                lib3c_help_fragment.setArguments(bundle);
                // The lookup uses a literal tag, while the replace calls below tag by class simple
                // name. The two match only when the shown fragment is a lib3c_help_fragment.
                Fragment findFragmentByTag = lib3c_ui_settings.getSupportFragmentManager().findFragmentByTag("lib3c_help_fragment");
                Log.w("3c.ui", "Existing fragment for tag lib3c_help_fragment = " + findFragmentByTag);
                if (findFragmentByTag != null) {
                    lib3c_help_fragment = findFragmentByTag;
                }
                // When the header fragment's parent view is the settings_header container, the
                // help page replaces the settings container with no back-stack entry. Otherwise it
                // is added to the back stack, so Back returns to the previous content.
                if (((View) lib3c_header_fragment2.getView().getParent()).getId() == R.id.settings_header) {
                    lib3c_ui_settings.getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, lib3c_help_fragment, lib3c_help_fragment.getClass().getSimpleName()).commit();
                } else {
                    lib3c_ui_settings.getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, lib3c_help_fragment, lib3c_help_fragment.getClass().getSimpleName()).addToBackStack(null).setReorderingAllowed(true).commit();
                }
                return false;
        }
    }

    public HeaderClickListener(lib3c_header_fragment lib3c_header_fragment, int i) {
        this.action = i;
        this.fragment = lib3c_header_fragment;
    }
}
