/*
 * Gson object constructor that returns a new, empty LinkedHashMap on each construct call and
 * ignores its constructor argument.
 */
package app.core;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.util.LinkedHashMap;

public class LinkedHashMapFactory implements ObjectConstructor<Object> {
    public LinkedHashMapFactory(ConstructorConstructor constructorConstructor) {}

    @Override
    public Object construct() {
        return new LinkedHashMap();
    }
}
