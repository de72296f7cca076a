/*
 * Supplies month pages to a view pager. Each page is inflated from a layout, its calendar view is
 * prepared for the position through the inherited setup, and its title shows that month in the
 * given date format. A stored selected date is re-applied whenever a page is built.
 */
package com.solrafen.snappii.ui.view.calendar;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apped.my_driving_school.R;
import com.solrafen.snappii.calendar.CalendarView;
import com.solrafen.snappii.calendar.MonthLayoutManager;
import com.solrafen.snappii.calendar.MonthPagerAdapterBase;

import java.text.DateFormat;
import java.util.Calendar;

class MonthPagerAdapter extends MonthPagerAdapterBase {
    private DateFormat format;
    private CalendarView calendarView = null;
    private Calendar selectedCalendar = null;

    public MonthPagerAdapter(Calendar calendar, DateFormat format) {
        super(calendar);
        this.format = format;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.month_calendar_page, container, false);
        calendarView = layout.findViewById(R.id.calendar_view);
        Calendar calendar = setupCalendar(calendarView, position);
        TextView titleView = layout.findViewById(R.id.title);
        titleView.setText(format.format(calendar.getTime()));
        container.addView(layout);
        // Re-applying here lets a selection made before this page existed still appear; it is
        // skipped when no layout manager matches the selected date.
        if (selectedCalendar != null) {
            MonthLayoutManager monthLayoutManager = getMonthLayoutManager(selectedCalendar);
            if (monthLayoutManager != null) {
                monthLayoutManager.setSelectedDay(selectedCalendar);
            }
        }
        layout.setTag(position);
        return layout;
    }

    public void setSelectedCalendar(Calendar selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
        // The date is stored either way, but the inherited selection runs only when a matching
        // layout manager already exists.
        if (getMonthLayoutManager(selectedCalendar) != null) {
            super.setSelectedDay(selectedCalendar);
        }
    }

}
