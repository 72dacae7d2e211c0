package app.core;

import com.google.gson.internal.reflect.ReflectionAccessor;
import java.lang.reflect.AccessibleObject;

/**
 * Makes reflective members accessible on Java 9 and later, through Gson's own accessor for those
 * versions.
 */
public final class AccessibilityHelperModern extends AccessibilityHelper {
    @Override
    public void makeAccessible(AccessibleObject ao) {
        ReflectionAccessor.getInstance().makeAccessible(ao);
    }
}
