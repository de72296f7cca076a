/*
 * Builds the agenda list: one header row for each day on which an event starts, plus the selected
 * day, each followed by the events overlapping that day or by one placeholder row when there are
 * none. Headers are plain CellViewAdapterItem objects and event rows are EventItem objects, which
 * getText and getAdapterItemGroup tell apart.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.text.format.DateUtils;

import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;
import com.solrafen.snappii.calendar.CellViewAdapterItem.NoEventItem;

import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

public class AgendaAdapter extends CellViewAdapter {
    private final EventTimeTitleHelper helper;

    public AgendaAdapter(Context context, EventTimeTitleHelper helper) {
        super(context);
        this.helper = helper;
    }

    @Override
    protected void buildItems() {
        // A sorted set, so days come out in order and several events on one day give a single
        // header.
        TreeSet<Long> days = new TreeSet<>();
        days.add(dayStart(selectedDay).getTimeInMillis());
        List<EventItem> all = eventListAdapter.getAllEvents();
        for (EventItem event : all) {
            days.add(dayStart(event.getStartTimeInMillis()).getTimeInMillis());
        }
        // An event spanning midnight is listed under every collected day it overlaps, because
        // getEvents tests overlap, not the start day.
        for (long day : days) {
            Calendar end = dayStart(day);
            end.add(Calendar.DATE, 1);
            items.add(new CellViewAdapterItem(day, end.getTimeInMillis()));
            List<EventItem> events = EventListAdapter.getEvents(all, day, end.getTimeInMillis());
            if (events.isEmpty()) {
                items.add(new NoEventItem(day, end.getTimeInMillis()));
            }
            items.addAll(events);
        }
    }

    private static Calendar dayStart(long time) {
        return CalendarHelper.setStartOfDay(CalendarHelper.getCalendar(time));
    }

    @Override
    protected String getText(CellViewAdapterItem item) {
        if (!(item instanceof EventItem)) {
            return DateUtils.formatDateTime(context, item.getStartTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR);
        }
        return (helper.getTimeTitle(context, (EventItem) item) + "  " + ((EventItem) item).getTitle()).trim();
    }

    /**
     * Walks back from position to the nearest header; index 0 is always a header, so it is the
     * fallback.
     */
    public CellViewAdapterItem getAdapterItemGroup(int position) {
        for (int i = position; i > 0; i--) {
            if (!(items.get(i) instanceof EventItem)) {
                return items.get(i);
            }
        }
        return items.get(0);
    }
}
