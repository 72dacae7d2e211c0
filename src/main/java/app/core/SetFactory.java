package app.core;

import java.util.LinkedHashSet;

/**
 * Each call returns a new empty LinkedHashSet, which keeps insertion order.
 */
public class SetFactory implements Factory<Object> {
    public SetFactory(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object create() {
        return new LinkedHashSet<>();
    }
}
