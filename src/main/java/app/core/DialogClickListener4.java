/*
 * Handles a button of a per-file choice dialog owned by FileManager. The action fixed when the
 * listener was built decides two things: whether the host receives the file item or null, and
 * whether a static all-files flag in DialogChoice is raised. The host learns that a choice has
 * been made through its finished flag.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;

public final class DialogClickListener4 implements View.OnClickListener {
    public final FileManager host;
    public final AlertDialog dialog;
    public final FileItem2 item;
    public final int action;

    public DialogClickListener4(FileManager host_, AlertDialog dialog_, FileItem2 item_, int action) {
        this.action = action;
        this.host = host_;
        this.dialog = dialog_;
        this.item = item_;
    }

    @Override
    public final void onClick(View v) {
        // Every action dismisses the dialog, then sets result before finished. Action 1 also sets
        // DialogChoice.yesToAll; any value other than 0 or 1 sets noToAll and skips this file too.
        switch (action) {
            case 0: {
                // The fields are copied into locals before use. The branches differ only in the
                // flag they raise and in the value given to result.
                FileManager host_ = host;
                AlertDialog dialog_ = dialog;
                FileItem2 item_ = item;
                dialog_.dismiss();
                host_.result = item_;
                host_.finished = true;
                break;
            }
            case 1: {
                FileManager host_ = host;
                AlertDialog dialog_ = dialog;
                FileItem2 item_ = item;
                dialog_.dismiss();
                app.core.DialogChoice.yesToAll = true;
                host_.result = item_;
                host_.finished = true;
                break;
            }
            default: {
                FileManager host_ = host;
                AlertDialog dialog_ = dialog;
                FileItem2 item_ = item;
                dialog_.dismiss();
                app.core.DialogChoice.noToAll = true;
                host_.result = null;
                host_.finished = true;
                break;
            }
        }
    }
}
