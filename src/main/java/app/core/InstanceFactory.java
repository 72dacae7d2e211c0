package app.core;

import java.lang.reflect.Modifier;

/**
 * Creates instances of a raw class; implementations may throw any exception.
 */
public abstract class InstanceFactory {
    public abstract <T> T newInstance(Class<T> rawType) throws Exception;

    /**
     * Check is target type instantiable or not (interface or abstract class)
     * @param rawType rawType of target type
     * @exception UnsupportedOperationException if target type is not instantiable
     */
    public static void ensureInstantiable(Class<?> rawType) {
        // Interfaces also carry the abstract modifier, so the interface check must come first to
        // report the right message.
        int modifiers = rawType.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: "
                    + rawType.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: "
                    + rawType.getName());
        }
    }
}
