/*
 * Comparator whose mode chooses what it sorts. Modes 0 and 1 order ChartEntry values largest
 * first, and mode 2 orders String rows by their first cell. Mode 3 orders pipe-separated lines by
 * their third field, with "Legacy - " names last, and other modes order PackEntry objects by name.
 * Items are cast without checks, so a list of the wrong type throws ClassCastException.
 */
package app.core;

import java.util.Comparator;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.ui.widgets.data.ChartEntry;

public final class SortComparator implements Comparator {
    public static final SortComparator SORT_0 = new SortComparator(0);
    public static final SortComparator SORT_1 = new SortComparator(1);
    public static final SortComparator SORT_2 = new SortComparator(2);
    public static final SortComparator SORT_3 = new SortComparator(3);
    public static final SortComparator SORT_4 = new SortComparator(4);
    /** Orders the icon pack list's lines by name, legacy packs last. */
    public static final SortComparator DEFAULT_ORDER = SORT_3;
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result;
        switch(this.mode) {
            case 0:
            case 1:
                ChartEntry entry1 = (ChartEntry)first;
                ChartEntry entry2 = (ChartEntry)second;
                // Largest first, by whole seconds. For example, values 5500 and 2000 give
                // (2000-5500)/1000 = -3, so the 5500 entry sorts first. Values less than 1000 ms
                // apart compare equal.
                return (int)((entry2.value - entry1.value) / 1000L);
            case 2:
                String[] row1 = (String[])first;
                String[] row2 = (String[])second;
                if (row1 == null && row2 == null) {
                    return 0;
                }
                // A null row sorts first. A non-null row needs a non-null first cell.
                return row1 == null ? -1 : (row2 == null ? 1 : row1[0].compareTo(row2[0]));
            case 3:
                // Nulls sort before any line.
                if (first == null && second == null) {
                    return 0;
                }
                if (first == null) {
                    return -1;
                }

                if (second == null) {
                    return 1;
                }

                // legacy entries sort after the others
                String legacyPrefix = "Legacy - ";
                // Each line needs at least three pipe-separated fields; the third one is the name.
                String name1 = StringUtils2.split((String)first, '|')[2];
                String name2 = StringUtils2.split((String)second, '|')[2];
                boolean legacy1 = name1.startsWith(legacyPrefix);
                boolean legacy2 = name2.startsWith(legacyPrefix);
                if (legacy1 == legacy2) {
                    // When both or neither are legacy, the prefix is stripped and the names
                    // compare plainly. So "Legacy - Beta" sorts after "Legacy - Alpha".
                    return name1.replace(legacyPrefix, "").compareTo(name2.replace(legacyPrefix, ""));
                }

                // In the mixed case, "a|b|Legacy - Alpha" against "x|y|Zeta" returns 1, putting
                // Zeta first despite the alphabet.
                if (legacy1) {
                    return 1;
                }

                result = -1;
                break;
            default:
                // The first argument's PackEntry name must be non-null.
                result = ((lib3c_notification_packs.PackEntry)first).name.compareTo(((lib3c_notification_packs.PackEntry)second).name);
        }

        return result;
    }
}
