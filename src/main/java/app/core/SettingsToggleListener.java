/*
 * Confirmation-dialog callback. On a positive answer it starts a MoveTask for the two file items
 * and the settings screen; a negative answer does nothing.
 */
package app.core;

import lib3c.ui.settings.lib3c_ui_settings;

public final class SettingsToggleListener implements ConfirmDialog.PermissionCallback {
    public final lib3c_ui_settings settings;
    public final int kind;
    public final FileItem2 primary, secondary;

    public SettingsToggleListener(lib3c_ui_settings settings, FileItem2 primary, FileItem2 secondary, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onResult(boolean z) {
        int i = this.kind;
        lib3c_ui_settings settings = this.settings;
        FileItem2 primary = this.primary;
        FileItem2 secondary = this.secondary;
        // Both branches act the same, so kind does not change the result.
        switch (i) {
            case 0:
                if (z) {
                    // The items go to MoveTask in reverse order: secondary first, then primary.
                    new MoveTask(secondary, primary, settings).execute(new Void[0]);
                    return;
                }
                return;
            default:
                if (z) {
                    new MoveTask(secondary, primary, settings).execute(new Void[0]);
                    return;
                }
                return;
        }
    }
}
