/*
 * Closes the progress activity from a dialog button. It dismisses and forgets the activity's
 * dialog, finishes the activity without a transition and reports a result code to its callback.
 * Action 0 reports 2 and every other action reports 1.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import lib3c.ui.progress.lib3c_ui_progress;

/**
 * Progress dialog action listener
 */
public final class ProgressDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final lib3c_ui_progress progress;

    public ProgressDialogListener(lib3c_ui_progress progress, int action) {
        this.action = action;
        this.progress = progress;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                AlertDialog alert = progress.dialog;
                if (alert != null) {
                    alert.dismiss();
                    // Clearing the field keeps a later click from dismissing the same dialog
                    // again.
                    progress.dialog = null;
                }

                progress.finish();
                // Called right after finish so the closing activity plays no exit animation.
                progress.overridePendingTransition(0, 0);
                lib3c_ui_progress.OnResultListener callback = progress.callback;
                if (callback != null) {
                    callback.onResult(2);
                }
                break;
            }
            default: {
                AlertDialog alert = progress.dialog;
                if (alert != null) {
                    alert.dismiss();
                    progress.dialog = null;
                }

                progress.finish();
                progress.overridePendingTransition(0, 0);
                lib3c_ui_progress.OnResultListener callback = progress.callback;
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        }
    }
}
