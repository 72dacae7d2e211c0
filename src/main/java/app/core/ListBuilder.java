/*
 * Collects file items for a list paired with a right item and a change listener, wrapping each one
 * in an ArchiveEntry with a null first argument. The constructor sets the flags and the right
 * item, leaves the left item null and starts with no children. addItem and addItems append in
 * order and return this for chaining.
 */
package app.core;

import java.util.ArrayList;

public class ListBuilder {
    public boolean enabled;
    public boolean collapsible;
    public boolean expandable;
    public ChangeListener listener;
    public FileItem2 leftItem;
    public FileItem2 rightItem;
    public ArrayList<FileItem2> children;
    public ArrayList<ArchiveEntry> items = new ArrayList<>();

    public interface ChangeListener {
        /**
         * The items were written into the right item's zip, or failed to be.
         */
        void onListWritten(ListBuilder list, boolean written);
    }

    /**
     * The first item is ignored; the left item always starts empty.
     */
    public ListBuilder(FileItem2 firstItem, boolean enabled, FileItem2 rightItem, boolean collapsible,
                       boolean expandable, ChangeListener listener) {
        this.enabled = enabled;
        this.leftItem = null;
        this.rightItem = rightItem;
        this.collapsible = collapsible;
        this.expandable = expandable;
        this.listener = listener;
        this.children = new ArrayList<>();
    }

    public ListBuilder addItem(FileItem2 item) {
        items.add(new ArchiveEntry(null, item));
        return this;
    }

    public ListBuilder addItems(ArrayList<FileItem2> list) {
        // The size is read once; a null list throws NullPointerException.
        int size = list.size();

        for (int i = 0; i < size; ++i) {
            items.add(new ArchiveEntry(null, list.get(i)));
        }

        return this;
    }
}
