package app.core;

import android.app.AlertDialog;
import android.view.ViewGroup;

/**
 * Themes a shown dialog again once its views are laid out, so that views added while showing it
 * (lists, custom views) get the theme too.
 */
public class DelayedRunnable implements Runnable {
    public final AlertDialog dialog;

    public DelayedRunnable(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing() && dialog.getWindow() != null)
            ViewUtils.applyTheme(dialog.getContext(), (ViewGroup) dialog.getWindow().getDecorView());
    }
}
