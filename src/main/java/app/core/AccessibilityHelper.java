package app.core;

import java.lang.reflect.AccessibleObject;

public abstract class AccessibilityHelper
{
    public static final AccessibilityHelper IMPL;

    static {
        // Chosen once at class load; SDK levels below 9 get AccessibleEnabler.
        if (PlatformInfo.sdkInt < 9) {
            IMPL = new AccessibleEnabler();
        }
        else {
            IMPL = new AccessibilityHelperModern();
        }
    }
    
    public abstract void makeAccessible(final AccessibleObject p0);
}
