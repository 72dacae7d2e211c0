package app.core;

import android.content.Context;

/**
 * The application context, kept once for the whole app.
 */
public final class AppContextWrapper {
    public final Context context;

    public AppContextWrapper(Context context) {
        this.context = context;
    }
}
