/*
 * Gson object constructor that returns a fresh, empty ConcurrentSkipListMap on each call. The map
 * is sorted by key and supports concurrent access.
 */
package app.core;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.util.concurrent.ConcurrentSkipListMap;

public class SkipListMapFactory implements ObjectConstructor<Object> {

    /**
     * The constructor argument is not kept.
     */
    public SkipListMapFactory(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap<>();
    }
}
