/*
 * Creates instances by calling a stored static method with the requested class and a fixed int
 * index, once the class passes ensureInstantiable.
 */
package app.core;

import java.lang.reflect.Method;

public final class ReflectiveResolver extends InstanceFactory {
    public final int argIndex;
    public final Method method;

    public ReflectiveResolver(Method method, int argIndex) {
        this.method = method;
        this.argIndex = argIndex;
    }

    @Override
    public <T> T newInstance(Class<T> rawType) throws Exception {
        InstanceFactory.ensureInstantiable(rawType);
        // invoke with a null receiver works only for a static method.
        return (T) method.invoke(null, new Object[]{rawType, Integer.valueOf(argIndex)});
    }
}
