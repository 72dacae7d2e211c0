package app.core;

import android.content.Context;

import lib3c.features.resources.receiver;
import lib3c.services.BatteryService;

/**
 * The app's shared feature services.
 */
public class FeatureRegistry {
    /**
     * The receiver that draws a feature's status-bar icon: the app's own features all have theirs
     * in lib3c.features.resources.receiver.
     */
    public static Class<?> getFeatureClass(String feature) {
        return receiver.class;
    }

    /**
     * Lets go of a battery service taken with BatteryService.getInstance, so that the next user
     * gets a fresh one.
     */
    public static void unbindService(Context context, BatteryService service) {
        synchronized (BatteryService.class) {
            if (BatteryService.instance == service) {
                BatteryService.instance = null;
            }
        }
    }
}
