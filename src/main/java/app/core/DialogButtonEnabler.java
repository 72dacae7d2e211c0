/*
 * Checkbox listener that keeps the dialog's negative button enabled only while the box is
 * unchecked.
 */
package app.core;

import android.widget.CompoundButton;

public final class DialogButtonEnabler implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ConfirmDialog dialog;

    public DialogButtonEnabler(ConfirmDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (mode) {
            case 0:
                // -2 is DialogInterface.BUTTON_NEGATIVE, so checking the box disables that button.
                dialog.dialog.getButton(-2).setEnabled(!z);
                return;
            default:
                dialog.dialog.getButton(-2).setEnabled(!z);
                return;
        }
    }
}
