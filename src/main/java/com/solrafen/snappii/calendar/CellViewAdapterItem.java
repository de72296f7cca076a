/*
 * A time span in epoch milliseconds that serves as a list row; EventItem adds an id, a title and a
 * description, and NoEventItem is an event with empty texts that marks a span with nothing in it.
 * Because NoEventItem extends EventItem, instanceof EventItem checks treat placeholders as event
 * rows and only plain items as headers.
 */
package com.solrafen.snappii.calendar;

import java.util.Calendar;

public class CellViewAdapterItem {
    private long startTime;
    private long endTime;

    public CellViewAdapterItem(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    // A new Calendar on each call: callers move it.
    public Calendar getStartTime() {
        return CalendarHelper.getCalendar(startTime);
    }

    public Calendar getEndTime() {
        return CalendarHelper.getCalendar(endTime);
    }

    public long getStartTimeInMillis() {
        return startTime;
    }

    public long getEndTimeInMillis() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public static class EventItem extends CellViewAdapterItem {
        /**
         * Stays 0 until setId is called; the constructor does not set it.
         */
        private long id;
        private String title;
        private String description;

        public EventItem(String title, String description, long startTime, long endTime) {
            super(startTime, endTime);
            this.title = title;
            this.description = description;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public static class NoEventItem extends EventItem {

        public NoEventItem(long startTime, long endTime) {
            // Empty strings, not null, so row text built by concatenating the title shows nothing
            // extra.
            super("", "", startTime, endTime);
        }
    }
}
