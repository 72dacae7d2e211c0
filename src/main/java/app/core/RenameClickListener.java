package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import lib3c.ui.widgets.lib3c_edit_text;

/**
 * OK of the rename dialog opened from the overwrite prompt: the file is written under the typed
 * name in the same folder, and the prompt closes.
 */
public class RenameClickListener implements DialogInterface.OnClickListener {
    public final FileManager task;
    public final FileItem2 item;
    public final lib3c_edit_text editText;
    public final AlertDialog dialog;

    public RenameClickListener(FileManager task, FileItem2 item, lib3c_edit_text editText, AlertDialog dialog) {
        this.task = task;
        this.item = item;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
        task.result = PathFiles.fromPath(PathUtils2.joinPath(item.getParent(), editText.getText().toString()));
        task.finished = true;
    }
}
