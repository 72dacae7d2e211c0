/*
 * Dispatches help-screen preference clicks by an action code fixed at construction: 0 opens the
 * store page, 1 the policy page, 2 exports settings, and any other value asks for confirmation
 * before importing them.
 */
package app.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PreferenceClickAction implements Preference.OnPreferenceClickListener {
    public final int action;
    public final lib3c_help_fragment helpFragment;
    public final lib3c_ui_settings settings;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch(action) {
            case 0:
                Fragment f = helpFragment;
                Activity activity = settings;
                String url;
                // Unlocked users get the paid listing path; others get the store page for this
                // app's package name.
                if (InAppPurchases.isProUnlocked(f.getActivity()))
                    url = f.getString(R.string.text_store_url) + f.getString(R.string.text_paid_url);
                else
                    url = f.getString(R.string.text_store_url) + activity.getPackageName();
                ViewUtils.openUrl(f.getActivity(), url);
                break;

            case 1:
                Fragment fragment = helpFragment;
                lib3c_ui_settings settings_ui = settings;
                ViewUtils.openUrl(settings_ui, fragment.getString(R.string.policy_url));
                break;

            case 2:
                // Read access on the primary storage path is verified before exporting.
                PermissionHelper.verifyReadAccess(settings, StorageScanner.getPrimaryStoragePath(settings).getPath(), 10001);

                helpFragment.exportSettings();
                break;

            default:
                PermissionHelper.verifyReadAccess(settings, StorageScanner.getPrimaryStoragePath(settings).getPath(), 10001);

                FragmentActivity act = helpFragment.getActivity();
                // The import is handed to an ImportSettingsListener attached to a confirmation
                // dialog.
                new ConfirmDialog(act, R.string.import_settings_confirm, new ImportSettingsListener(helpFragment, act));
                break;
        }
        // Returning false leaves the click to the preference's default handling too.
        return false;
    }

    public PreferenceClickAction(lib3c_help_fragment helpFragment, lib3c_ui_settings app_ui_settings, int i) {
        super();
        action = i;
        this.helpFragment = helpFragment;
        settings = app_ui_settings;
    }
}
