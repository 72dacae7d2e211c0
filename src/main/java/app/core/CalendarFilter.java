package app.core;

import java.util.Calendar;
import java.util.HashSet;

/**
 * The calendars chosen in a filter; DispatchListener kind 2 keeps the holders whose calendar is
 * among them.
 */
public class CalendarFilter {
    public final HashSet<Calendar> selectedIds = new HashSet<>();
}
