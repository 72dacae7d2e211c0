/*
 * Settings-screen click handler whose behaviour depends on type. Type 0 opens a reset confirmation
 * dialog and passes it a new listener of type 2. When that dialog answers yes, onResult starts
 * ResetYesNoTask. Type 1, or any other value, starts ClearCacheTask straight away with no
 * confirmation.
 */
package app.core;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.ConfirmAction;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ConfirmClickListener implements Preference.OnPreferenceClickListener, ConfirmDialog.ResultListener {
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;
    public final int type;

    public ConfirmClickListener(lib3c_general_fragment fragment, lib3c_ui_settings settings, int type) {
        this.type = type;
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public final void onResult(boolean yes) {
        lib3c_general_fragment fragment = this.fragment;
        lib3c_ui_settings settings = this.settings;
        if (yes)
            new ResetYesNoTask(fragment, settings).execute();
    }

    @Override
    public final boolean onPreferenceClick(Preference _p) {
        // Returns true after opening the dialog to report the click as handled. The cache branch
        // returns false.
        switch (type) {
            case 0: {
                lib3c_general_fragment fragment = this.fragment;
                lib3c_ui_settings settings = this.settings;
                // The dialog keeps a new listener of type 2, so its answer reaches onResult and
                // not this click path.
                new ConfirmDialog(settings, ConfirmAction.RESET_YESNO, R.string.text_reset_yes_no_confirmation,
                        new ConfirmClickListener(fragment, settings, 2));
                return true;
            }
            case 1:
            default: {
                lib3c_general_fragment fragment = this.fragment;
                lib3c_ui_settings settings = this.settings;
                new ClearCacheTask(fragment, settings).execute();
                return false;
            }
        }
    }
}
