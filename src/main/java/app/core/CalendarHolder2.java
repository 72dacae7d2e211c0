/*
 * Pairs an optional view with a calendar; equality considers only the calendar, so a holder also
 * equals a bare Calendar with the same value.
 */
package app.core;

import android.view.View;

import java.util.Calendar;

/**
 * Holder class for {@link Calendar} and its usage.
 */

public class CalendarHolder2 {
    public View view;
    public Calendar calendar;

    public CalendarHolder2(View v, Calendar c) {
        this.view = v;
        this.calendar = c;
    }

    public CalendarHolder2(Calendar c) {
        this.calendar = c;
    }

    @Override
    public boolean equals(Object o) {
        // Needs a non-null calendar, since both branches call its equals.
        if (o instanceof CalendarHolder2)
            return (this.calendar.equals(((CalendarHolder2) o).calendar));
        if (o instanceof Calendar)
            return (this.calendar.equals(o));
        return super.equals(o);
    }
}
