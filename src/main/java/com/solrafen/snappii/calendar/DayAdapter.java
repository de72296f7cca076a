/*
 * Builds the day list as one slot per hour across numberOfVisibleDays days, starting at midnight
 * of the selected day. Each hour lists the events that start in it, or a placeholder when nothing
 * overlaps it.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.text.format.DateUtils;

import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;
import com.solrafen.snappii.calendar.CellViewAdapterItem.NoEventItem;

import java.util.Calendar;
import java.util.List;

public class DayAdapter extends CellViewAdapter {
    int numberOfVisibleDays = 1;

    public DayAdapter(Context context) {
        super(context);
    }

    @Override
    protected void buildItems() {
        Calendar hour = CalendarHelper.setStartOfDay(CalendarHelper.getCalendar(selectedDay));
        List<EventItem> all = eventListAdapter.getAllEvents();
        // An event from 09:30 to 11:00 overlaps hours 9 and 10 but is added only under hour 9;
        // hour 10 gets no placeholder either, because its overlap list is not empty. An event that
        // began before a day's first hour is listed at that hour, where i % 24 is 0.
        for (int i = 0; i < 24 * numberOfVisibleDays; i++) {
            long start = hour.getTimeInMillis();
            hour.add(Calendar.HOUR_OF_DAY, 1);
            List<EventItem> events = EventListAdapter.getEvents(all, start, hour.getTimeInMillis());
            if (events.isEmpty()) {
                items.add(new NoEventItem(start, hour.getTimeInMillis()));
            }
            for (EventItem event : events) {
                if (event.getStartTimeInMillis() >= start || i % 24 == 0) {
                    items.add(event);
                }
            }
        }
    }

    @Override
    protected String getText(CellViewAdapterItem item) {
        return (DateUtils.formatDateTime(context, item.getStartTimeInMillis(), DateUtils.FORMAT_SHOW_TIME)
                + "  " + ((EventItem) item).getTitle()).trim();
    }
}
