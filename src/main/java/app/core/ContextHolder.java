package app.core;

import android.content.Context;

/**
 * Holds the context the asset-pack parts run in.
 */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
