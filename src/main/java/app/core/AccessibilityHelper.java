/*
 * Picks one shared implementation for making reflective members accessible, once at class load,
 * based on the Java major version that Gson reports.
 */
package app.core;

import com.google.gson.internal.JavaVersion;
import java.lang.reflect.AccessibleObject;

public abstract class AccessibilityHelper
{
    /**
     * Assigned exactly once by the static block below, so it stays fixed for the life of the
     * class.
     */
    public static final AccessibilityHelper IMPL;

    static {
        // Chosen once at class load; Java versions below 9 get AccessibleEnabler.
        if (JavaVersion.getMajorJavaVersion() < 9) {
            IMPL = new AccessibleEnabler();
        }
        else {
            IMPL = new AccessibilityHelperModern();
        }
    }
    
    public abstract void makeAccessible(final AccessibleObject p0);
}
