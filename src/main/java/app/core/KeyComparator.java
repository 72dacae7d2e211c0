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
        // The extractor must also be a Function and return Comparable keys, or this throws
        // ClassCastException.
        return ((Comparable) ((java.util.function.Function) keyExtractor).apply(o1)).compareTo((Comparable) ((java.util.function.Function) keyExtractor).apply(o2));
    }
}
