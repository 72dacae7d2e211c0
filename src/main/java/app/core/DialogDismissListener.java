/*
 * Runs when a confirmation dialog closes. It logs the dialog kind, removes that kind's ordinal
 * from the static ConfirmDialog.shownKinds, and reports a false result to the host's listener.
 */
package app.core;

import android.content.DialogInterface;
import android.util.Log;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ConfirmDialog host;
    public final lib3c.ui.ConfirmAction dialogType;

    public DialogDismissListener(ConfirmDialog host_, lib3c.ui.ConfirmAction dialogType_) {
        host = host_;
        dialogType = dialogType_;
    }
    @Override
	public final void onDismiss(DialogInterface dialog) {
        ConfirmDialog host_ = host;
        lib3c.ui.ConfirmAction dialogType_ = dialogType;
        Log.w("3c.ui", "Dialog " + dialogType_ + " dismissed");
        // Boxed so that, if shownKinds is a list, remove(Object) is called rather than remove by
        // index.
        ConfirmDialog.shownKinds.remove(Integer.valueOf(dialogType_.ordinal()));
        ConfirmDialog.ResultListener callback = host_.callback;
        // With no listener set, the dismissal is only logged and removed from shownKinds.
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
