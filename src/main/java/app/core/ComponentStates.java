/*
 * Changes a component's enabled state through PackageManager, and only when it differs from the
 * current one.
 */
package app.core;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/**
 * Sets a component's enabled state, leaving the app running.
 */
public final class ComponentStates {
    public static void set(PackageManager packageManager, ComponentName component, int state) {
        // Enabling a component that is already enabled makes no call at all.
        if (packageManager.getComponentEnabledSetting(component) != state) {
            packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        }
    }
}
