/*
 * Tests whether a tagged object holds a Calendar equal to the stored one; mode picks the holder
 * type the tag is cast to.
 */
package app.core;

import java.util.Calendar;

public final class CalendarPredicate implements androidx.core.util.Predicate {
    public final Calendar calendar;
    public final int mode;

    public CalendarPredicate(Calendar calendar, int mode) {
        this.mode = mode;
        // Every branch stores the same calendar, so mode alone distinguishes instances.
        switch (mode) {
            case 1:
                this.calendar = calendar;
                return;
            case 2:
                this.calendar = calendar;
                return;
            case 3:
                this.calendar = calendar;
                return;
            default:
                this.calendar = calendar;
                return;
        }
    }

    @Override
    public final boolean test(Object tag) {
        // Mode 1 casts the tag to CalendarHolder2 and every other mode casts it to CalendarHolder.
        // A tag of another type throws ClassCastException, and a holder with a null calendar
        // throws NullPointerException.
        switch (this.mode) {
            case 0:
                return ((CalendarHolder) tag).calendar.equals(this.calendar);
            case 1:
                return ((CalendarHolder2) tag).calendar.equals(this.calendar);
            case 2:
                return ((CalendarHolder) tag).calendar.equals(this.calendar);
            case 3:
                return ((CalendarHolder) tag).calendar.equals(this.calendar);
            default:
                return ((CalendarHolder) tag).calendar.equals(this.calendar);
        }
    }
}
