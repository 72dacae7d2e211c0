package app.core;

import android.content.Context;

/**
 * Holds the context the asset-pack parts run in.
 */
public final class ContextHelper {
    public final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }
}
