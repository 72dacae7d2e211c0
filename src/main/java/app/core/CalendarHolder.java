/*
 * Mutable wrapper that holds a Calendar reference in a public field callers can replace.
 */
package app.core;

import java.util.Calendar;

public class CalendarHolder {
    public Calendar calendar;

    public CalendarHolder(Calendar calendar) {
        this.calendar = calendar;
    }
}
