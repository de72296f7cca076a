/*
 * Source of calendar events for the list adapters: subclasses supply all events and say which are
 * checked, and this class filters them by time window.
 */
package com.solrafen.snappii.calendar;

import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public abstract class EventListAdapter {

    public abstract List<EventItem> getAllEvents();

    public abstract boolean isChecked(EventItem eventItem);

    public List<EventItem> getEvents(long start, long end) {
        return getEvents(getAllEvents(), start, end);
    }

    /**
     * Keeps events that overlap the half-open window from start to end, sorted by start; an event
     * ending exactly at start, or starting exactly at end, is left out. The sort is stable, so
     * events with equal starts keep their source order.
     */
    static List<EventItem> getEvents(List<EventItem> all, long start, long end) {
        List<EventItem> events = new ArrayList<>();
        for (EventItem event : all) {
            if (event.getStartTimeInMillis() < end && event.getEndTimeInMillis() > start) {
                events.add(event);
            }
        }
        Collections.sort(events, (a, b) -> Long.compare(a.getStartTimeInMillis(), b.getStartTimeInMillis()));
        return events;
    }

    /**
     * Counts events overlapping the month, from its first midnight to the first midnight of the
     * next month.
     */
    public int getMonthEventsCount(int year, int month) {
        Calendar start = CalendarHelper.getCalendar(year, month, 1);
        Calendar end = CalendarHelper.getCalendar(year, month + 1, 1);
        return getEvents(start.getTimeInMillis(), end.getTimeInMillis()).size();
    }
}
