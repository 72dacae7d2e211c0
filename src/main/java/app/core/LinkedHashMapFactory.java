package app.core;

import java.util.LinkedHashMap;

public class LinkedHashMapFactory implements Factory<Object> {
    /**
     * The argument is ignored; each create returns a new insertion-ordered map.
     */
    public LinkedHashMapFactory(ConstructorConstructor constructorConstructor) {}

    @Override
    public Object create() {
        return new LinkedHashMap();
    }
}
