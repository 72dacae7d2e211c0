/*
 * Runs one of four static ContentLoadingProgressBar calls on a stored progress bar. The call is
 * picked by the action code given at construction, so the object can be posted for later
 * execution.
 */
package app.core;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {
    public final ContentLoadingProgressBar progressBar;
    public final int action;

    public ProgressBarRunnable(ContentLoadingProgressBar pb, int action) {
        this.action = action;
        this.progressBar = pb;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ContentLoadingProgressBar.d(progressBar);
                break;

            case 1:
                ContentLoadingProgressBar.a(progressBar);
                break;

            case 2:
                ContentLoadingProgressBar.c(progressBar);
                break;

            // Any action other than 0, 1 or 2 takes this branch.
            default:
                ContentLoadingProgressBar.b(progressBar);
                break;
        }
    }
}
