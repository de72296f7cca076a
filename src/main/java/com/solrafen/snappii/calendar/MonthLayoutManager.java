/*
 * Fills the calendar view's week rows with a month grid and tracks which day cell is highlighted.
 * month must be the first day of the month, since its weekday sets the number of leading blanks.
 * Tapping a day highlights it and reports the month Calendar, not the day, through the date-select
 * event; the tapped number is read from the view.
 */
package com.solrafen.snappii.calendar;

import android.view.View;
import android.widget.LinearLayout;

import com.solrafen.snappii.calendar.CalendarEvents.OnDateSelectEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthLayoutManager {
    private final CalendarView calendarView;
    private final Calendar month;
    private final List<MonthDayView> days = new ArrayList<>();

    public MonthLayoutManager(CalendarView calendarView, Calendar month, OnDateSelectEvent onDateSelectEvent) {
        this.calendarView = calendarView;
        this.month = month;
        calendarView.weeks.removeAllViews();
        // Empty cells before day 1: a month starting on Wednesday (4), with weeks starting on
        // Sunday (1), gives (4 - 1 + 7) % 7 = 3.
        int blanks = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int length = month.getActualMaximum(Calendar.DATE);
        LinearLayout week = null;
        // Runs past the last day until the week is full: 3 blanks and 31 days fill 34 cells,
        // padded to 35, which makes five full weeks.
        for (int cell = 0; cell < blanks + length || cell % 7 != 0; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(calendarView.getContext());
                calendarView.weeks.addView(week);
            }
            int dayNumber = cell - blanks + 1;
            View view = new View(calendarView.getContext());
            if (dayNumber >= 1 && dayNumber <= length) {
                MonthDayView day = new MonthDayView(calendarView.getContext(), dayNumber);
                day.setOnClickListener(v -> {
                    markDay(dayNumber);
                    onDateSelectEvent.onDateSelected(v, month);
                });
                days.add(day);
                view = day;
            }
            // Zero width with weight 1 gives the seven cells of each week equal widths.
            week.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setSelectedDay(Calendar day) {
        boolean sameMonth = day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        // Day 0 matches no cell, so a day in another month clears the highlight.
        markDay(sameMonth ? day.get(Calendar.DATE) : 0);
    }

    public void setEventsCount(int count) {
        calendarView.setEventsCount(count);
    }

    private void markDay(int dayNumber) {
        for (MonthDayView day : days) {
            day.setSelected(day.getDayNumber() == dayNumber);
        }
    }
}
