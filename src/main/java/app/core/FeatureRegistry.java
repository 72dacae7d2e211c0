package app.core;

import android.content.Context;

import lib3c.services.BatteryService;

/**
 * The app's shared feature services.
 */
public class FeatureRegistry {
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
