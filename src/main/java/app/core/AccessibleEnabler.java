package app.core;

import java.lang.reflect.AccessibleObject;

/**
 * Makes reflective members accessible via {@link AccessibleObject#setAccessible(boolean)}.
 */
public final class AccessibleEnabler extends AccessibilityHelper {
    @Override
    public void makeAccessible(AccessibleObject ao) {
        // This lifts access checks on every call, and setAccessible may throw SecurityException.
        ao.setAccessible(true);
    }
}
