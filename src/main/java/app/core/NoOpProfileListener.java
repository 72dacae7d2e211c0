/*
 * Implements ProfileHandler with callbacks that do nothing; saveLiveProfile returns null.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * {@link ProfileHandler} whose callbacks do nothing.
 */
public class NoOpProfileListener implements ProfileHandler {
    @Override
    public void applyProfile(Context context, Profile profile, long when, boolean reschedule) {
    }

    @Override
    public void postProfile(Context context, long previousId, String options) {
    }

    @Override
    public void postApplyProfile(Context context, Profile profile) {
    }

    @Override
    public void delayedAction(Context context, Intent intent) {
    }

    @Override
    public Profile saveLiveProfile(Context context, Profile oldProfile) {
        // Callers using the saved profile get null and must handle it.
        return null;
    }
}
