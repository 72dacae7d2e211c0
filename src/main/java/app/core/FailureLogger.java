package app.core;

import android.util.Log;

/**
 * Logs a failure that nothing else handles.
 */
public final class FailureLogger implements OnFailureListener {
    public static final FailureLogger INSTANCE = new FailureLogger();

    @Override
    public void onFailure(Exception exception) {
        Log.w("AssetPacks", "Task failed", exception);
    }
}
