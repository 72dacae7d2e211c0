package app.core;

import android.app.AlertDialog;
import android.view.View;

/**
 * The overwrite prompt's "no" (0: this file is skipped) and "abort" (1: the whole operation is
 * cancelled) buttons.
 */
public class ConfirmDismissListener implements View.OnClickListener {
    public final FileManager task;
    public final AlertDialog dialog;
    public final int action;

    public ConfirmDismissListener(FileManager task, AlertDialog dialog, int action) {
        this.task = task;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (action == 1)
            task.cancel(false);
        task.result = null;
        task.finished = true;
    }
}
