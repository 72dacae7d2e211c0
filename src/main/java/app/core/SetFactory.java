/*
 * Supplies Gson with a new, empty LinkedHashSet on every call, so elements keep insertion order;
 * the ConstructorConstructor argument is ignored.
 */
package app.core;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.util.LinkedHashSet;

public class SetFactory implements ObjectConstructor<Object> {
    public SetFactory(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new LinkedHashSet<>();
    }
}
