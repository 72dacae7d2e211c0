/*
 * Callback that receives a CalendarHolder when it is notified of a calendar change.
 */
package app.core;

public interface CalendarListener {
    void onCalendarChanged(CalendarHolder calendar);
}
