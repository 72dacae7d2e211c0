package app.core;

import android.content.Context;

/**
 * Shows the notification of a running asset-pack extraction.
 */
public final class ExtractionNotifier {
    public final Context context;

    public ExtractionNotifier(Context context) {
        this.context = context;
    }
}
