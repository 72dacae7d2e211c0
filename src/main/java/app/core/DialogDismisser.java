/*
 * Dismisses a popup dialog as soon as it is showing; until then it reposts itself on the given
 * handler every 100 ms and checks again.
 */
package app.core;

import android.os.Handler;

public class DialogDismisser implements Runnable {
    public final PopupDialog dialog;
    public final Handler handler;

    public DialogDismisser(PopupDialog dialog, Handler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            handler.postDelayed(this, 100);
        }
    }
}
