package app.core;

import java.util.Comparator;
import java.util.LinkedList;

/**
 * Class SortedList
 * Extends LinkedList
 * All elements are inserted in a sorted way
 */
public class SortedList<K> extends LinkedList<K> {
    public Comparator<K> comparator;

    public SortedList(final Comparator<K> comparator) {
        this.comparator = comparator;
    }

    /**
     * Appends without ordering, so the caller must keep the list sorted.
     */
    public void appendRaw(K element) {
        super.add(element);
    }

    /**
     * Adds the element to the list in a sorted way
     *
     * @param element the element
     */
    @Override
    public boolean add(K element) {
        // Scans from the end and inserts after the last element not greater than the new one, so
        // equal elements keep their insertion order.
        int i = super.size();
        while (i > 0) {
            if (comparator.compare(element, super.get(i - 1)) >= 0)
                break;
            i -= 1;
        }
        super.add(i, element);
        return true;
    }
}
