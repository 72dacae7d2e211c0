package app.core;

import java.util.concurrent.ConcurrentSkipListMap;

public class SkipListMapFactory implements Factory<Object> {

    /**
     * The argument is ignored. Each construct call returns a new, empty sorted concurrent map.
     */
    public SkipListMapFactory(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap<>();
    }
}
