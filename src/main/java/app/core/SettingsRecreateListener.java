/*
 * Recreates the settings activity when the switch turns on while pro features are unlocked.
 * Turning the switch off, or having pro locked, leaves the activity as it is.
 */
package app.core;

import android.app.Activity;

import lib3c.ui.settings.lib3c_ui_settings;

public final class SettingsRecreateListener implements OnSwitchListener {
    public final lib3c_ui_settings settings;

    @Override // app.core.OnSwitchListener
    public final void onStateChanged(boolean z) {
        Activity lib3c_ui_settings = this.settings;
        if (z && InAppPurchases.proUnlocked) {
            lib3c_ui_settings.recreate();
        }
    }

    public SettingsRecreateListener(lib3c_ui_settings lib3c_ui_settings) {
        this.settings = lib3c_ui_settings;
    }
}
