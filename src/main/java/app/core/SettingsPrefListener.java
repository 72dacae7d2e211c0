/*
 * Serves several settings preferences with one class, with the action number picking what each
 * callback does. Preference changes refresh shortcuts (0), pass a changed value on to the
 * settings' changeListener (1) or refresh the screen. Clicks reset the navigation menu (2), open a
 * PopupDialog (4) or open a ShortcutChecker. Permission results show a toast (3) or recreate the
 * activity.
 */
package app.core;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public final class SettingsPrefListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, ConfirmDialog.PermissionCallback {
    public final int action;
    public final lib3c_ui_settings settings;

    public SettingsPrefListener(lib3c_ui_settings settings, int action) {
        this.action = action;
        // Every branch stores the settings the same way, so construction does not depend on the
        // action.
        switch (action) {
            case 1:
                this.settings = settings;
                break;
            case 2:
                this.settings = settings;
                break;
            case 3:
                this.settings = settings;
                break;
            case 4:
                this.settings = settings;
                break;
            case 5:
                this.settings = settings;
                break;
            case 6:
                this.settings = settings;
                break;
            case 7:
            default:
                this.settings = settings;
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets androidx store the new value; returning false leaves the old one in
        // place.
        switch (action) {
            case 0: {
                final lib3c_ui_settings activity = settings;

                lib3c_shortcut_service.refreshShortcuts(activity);
                return true;
            }
            case 1: {
                final lib3c_ui_settings activity = settings;

                // newValue must be a String for this cast; if it equals the current value,
                // returning false skips both saving and the forwarded change.
                if (Prefs.getCurrentValue(activity).equals((String) newValue)) {
                    // value unchanged, so do nothing
                    return false;
                }

                activity.changeListener.onPreferenceChange(preference, newValue);
                return true;
            }
            default: {
                final lib3c_ui_settings activity = settings;
                activity.refresh();
                return true;
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (action) {
            case 2: {
                final lib3c_ui_settings activity = settings;

                // restore navigation menu
                SharedPreferences.Editor editor = Prefs.getEditor();
                DatabasePreferencesEditor prefsEditor = (DatabasePreferencesEditor) editor;
                // Both the hidden items and the item positions are reset before the edit is
                // applied and the screen is refreshed.
                prefsEditor.storeValue("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
                prefsEditor.putInt("PREFS.NAV.BAR.ITEM.POSITIONS", 0);
                Prefs.apply(editor);
                activity.refresh();

                MessageUtil.showToast(activity, R.string.text_op_success, false);
                return true;
            }
            case 4: {
                final lib3c_ui_settings activity = settings;
                new PopupDialog(activity).show();
                // Returning false leaves the click unhandled, so the preference's own click
                // handling can still run.
                return false;
            }
            default: {
                final lib3c_ui_settings activity = settings;
                new ShortcutChecker(activity, null).show();
                return false;
            }
        }
    }

    @Override
    public void onResult(boolean result) {
        // Neither branch reads the result flag.
        switch (action) {
            case 3: {
                final lib3c_ui_settings activity = settings;
                MessageUtil.showToast(activity, R.string.yes_no_app_data_linked, false);
                break;
            }
            default: {
                final lib3c_ui_settings activity = settings;
                activity.recreate();
            }
        }
    }
}
