/*
 * Hourly day list whose adapter must be a DayAdapter; it can widen the list to several days and
 * jump to another month.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

public class DayView extends CellView {

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(DayAdapter dayAdapter) {
        setCellViewAdapter(dayAdapter);
    }

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        ((DayAdapter) cellViewAdapter).numberOfVisibleDays = numberOfVisibleDays;
    }

    /**
     * The month is zero-based like Calendar.MONTH. If the selected day is already in that month,
     * nothing moves; otherwise the first of the month, at the same time of day, becomes selected.
     */
    public void monthChanged(int year, int month) {
        Calendar day = CalendarHelper.getCalendar(cellViewAdapter.selectedDay);
        if (day.get(Calendar.YEAR) != year || day.get(Calendar.MONTH) != month) {
            day.set(year, month, 1);
            setSelectedDay(day.getTimeInMillis());
        }
    }
}
