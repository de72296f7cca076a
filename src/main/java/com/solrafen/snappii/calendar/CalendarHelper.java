/*
 * Static helpers that create and adjust Calendar objects in the default time zone.
 */
package com.solrafen.snappii.calendar;

import java.util.Calendar;

public class CalendarHelper {

    public static Calendar getCalendar(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    public static Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight; Calendar is lenient by
        // default, so month 12 rolls into January of the next year.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static Calendar setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
