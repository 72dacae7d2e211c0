/*
 * Handles the two buttons of a ConfirmDialog, chosen by which constructor built the listener. Both
 * paths log the dismissal, free the dialog kind in ConfirmDialog.shownKinds so it can be shown
 * again, and pass the answer to the dialog's callback once.
 */
package app.core;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;

import lib3c.ui.ConfirmAction;

@SuppressWarnings("ALL")
public final class DialogClickListener3
    implements DialogInterface.OnClickListener {
    /**
     * 0 for the accepting button (the constructor taking the action before the checkbox), 1 for
     * the declining one.
     */
    public final int mode;
    public final ConfirmDialog dialog;
    public final CheckBox checkBox;
    public final ConfirmAction dialogType;

    public DialogClickListener3(ConfirmDialog dialog, CheckBox checkBox, ConfirmAction dialogType) {
        this.mode = 1;
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.dialogType = dialogType;
    }

    public DialogClickListener3(ConfirmDialog dialog, ConfirmAction dialogType, CheckBox checkBox) {
        this.mode = 0;
        this.dialog = dialog;
        this.dialogType = dialogType;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(this.mode) {
            case 0: {
                ConfirmDialog dialog = this.dialog;
                ConfirmAction dialogType = this.dialogType;
                CheckBox checkBox = this.checkBox;
                // When the box is ticked, the accepting answer is remembered for this kind, except
                // for PERMANENT. This path dereferences the checkbox without a null check, so it
                // must be supplied.
                if (dialogType != ConfirmAction.PERMANENT && checkBox.isChecked()) {
                    ConfirmDialog.setDontAskAgain(dialogType, true);
                }
                Log.w("3c.ui", "Dialog " + dialogType + " dismissed");
                // Boxing the ordinal matters: if shownKinds is a list, a plain int would make
                // remove delete by index instead of by value.
                ConfirmDialog.shownKinds.remove(Integer.valueOf(dialogType.ordinal()));
                ConfirmDialog.ResultListener listener = dialog.callback;
                if (listener != null) {
                    listener.onResult(true);
                    // Clearing the callback ensures a later click or dismissal cannot report a
                    // second result.
                    dialog.callback = null;
                }
                return;
            }

            default: {
                ConfirmDialog dialog = this.dialog;
                CheckBox checkBox = this.checkBox;
                ConfirmAction dialogType = this.dialogType;
                // The declining path accepts a null checkbox and, when the box is ticked,
                // remembers the refusal for any kind, PERMANENT included.
                if (checkBox != null && checkBox.isChecked()) {
                    ConfirmDialog.setDontAskAgain(dialogType, false);
                }
                Log.w("3c.ui", "Dialog " + dialogType + " dismissed");
                ConfirmDialog.shownKinds.remove(Integer.valueOf(dialogType.ordinal()));
                ConfirmDialog.ResultListener listener = dialog.callback;
                if (listener != null) {
                    listener.onResult(false);
                    dialog.callback = null;
                }
                return;
            }
        }
    }
}
