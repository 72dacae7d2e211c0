/*
 * Creates instances by invoking the stored method statically with the requested class and
 * Object.class, after ensureInstantiable has checked the class.
 */
package app.core;

import java.lang.reflect.Method;

public final class ReflectiveFactory extends InstanceFactory {
    public final Method method;

    public ReflectiveFactory(Method method) {
        this.method = method;
    }

    @Override
    public <T> T newInstance(Class<T> cls) throws Exception {
        ensureInstantiable(cls);
        // The null receiver means the stored method must be static, and its result is cast
        // unchecked to T.
        return (T) this.method.invoke(null, cls, Object.class);
    }
}
