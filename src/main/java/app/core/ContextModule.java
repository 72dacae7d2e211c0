package app.core;

import android.content.Context;

/**
 * The root of the asset-pack object graph: the application context every provider starts from.
 */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    public static Context provide(Context context) {
        return context.getApplicationContext();
    }
}
