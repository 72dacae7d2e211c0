package app.core;

import android.content.Context;

public final class UpdateListener implements ContextUpdateListener {
    /**
     * Shared instance for callers that need a listener which ignores updates.
     */
    public static final UpdateListener INSTANCE = new UpdateListener();

    @Override
    public final void onUpdate(Context context) {
        // nothing to do on update
    }
}
