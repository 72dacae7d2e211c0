package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Backing out of the rename dialog closes the overwrite prompt too and skips the file.
 */
public class DismissClickListener implements DialogInterface.OnCancelListener {
    public final FileManager task;
    public final AlertDialog dialog;

    public DismissClickListener(FileManager task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        dialog.dismiss();
        task.result = null;
        task.finished = true;
    }
}
