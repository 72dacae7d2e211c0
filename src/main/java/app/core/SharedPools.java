/*
 * Holds a single DatabaseSpec built with 4, created once when the class loads.
 */
package app.core;

public final class SharedPools {

    public static final DatabaseSpec pool;

    static {
        pool = new DatabaseSpec(4);
    }
}
