/*
 * Makes the time text for an event row: a formatted start-to-end time range, or the configured
 * no-event text for a placeholder.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.text.format.DateUtils;

import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;
import com.solrafen.snappii.calendar.CellViewAdapterItem.NoEventItem;

public class EventTimeTitleHelper {
    /**
     * Null unless the Builder sets it.
     */
    private String noEvent;

    public String getTimeTitle(Context context, EventItem eventItem) {
        if (eventItem instanceof NoEventItem) {
            return noEvent;
        }
        return DateUtils.formatDateRange(context, eventItem.getStartTimeInMillis(), eventItem.getEndTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The Builder returns the same helper it filled, so calling setNoEvent after create still
     * changes it.
     */
    public static class Builder {
        private final EventTimeTitleHelper helper = new EventTimeTitleHelper();

        public Builder setNoEvent(String noEvent) {
            helper.noEvent = noEvent;
            return this;
        }

        public EventTimeTitleHelper create() {
            return helper;
        }
    }
}
