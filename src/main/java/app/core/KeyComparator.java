package app.core;

import java.util.Comparator;

/**
 * A comparator that compares two objects based on a key function.
 */
public final class KeyComparator implements Comparator<Object> {
    public final KeyExtractor keyExtractor;

    public KeyComparator(KeyExtractor keyFunction) {
        keyExtractor = keyFunction;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The extractor must also be a KeyFunction and return Comparable keys, or this throws
        // ClassCastException.
        return ((Comparable) ((KeyFunction) keyExtractor).apply(o1)).compareTo((Comparable) ((KeyFunction) keyExtractor).apply(o2));
    }
}
