package app.core;

import java.lang.reflect.Method;

/**
 * Calls a method by name, also one that is hidden from the SDK.
 */
public final class ReflectionUtils {
    public static <R, A> R invoke(Object target, String name, Class<R> resultType, Class<A> argType, A arg) {
        try {
            Method method = target.getClass().getMethod(name, argType);
            return resultType.cast(method.invoke(target, arg));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name + " failed", e);
        }
    }
}
