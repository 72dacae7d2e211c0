package app.core;

import java.util.ArrayList;

public class ArrayListSupplier implements Factory<Object> {
    /**
     * The argument is not kept.
     */
    public ArrayListSupplier(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object create() {
        // Each call returns a new, empty, mutable list.
        return new ArrayList<>();
    }
}
