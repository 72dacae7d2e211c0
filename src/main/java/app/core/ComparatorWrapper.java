package app.core;

import java.util.Comparator;

/**
 * Holds a comparator, the one that FallbackComparator asks first.
 */
public final class ComparatorWrapper {
    public final Comparator comparator;

    public ComparatorWrapper(Comparator comparator) {
        this.comparator = comparator;
    }
}
