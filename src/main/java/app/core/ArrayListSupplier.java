/*
 * Gson object constructor that returns a new, empty ArrayList on each construct call, whatever
 * collection was requested.
 */
package app.core;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.util.ArrayList;

public class ArrayListSupplier implements ObjectConstructor<Object> {
    public ArrayListSupplier(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ArrayList<>();
    }
}
